/*
 * Extends Classe without adding or overriding any member.
 */
package model;

public class UiClasse extends Classe {
	
}
