/*
 * Character class model whose skill id list is created on first read, so getIdHabilidades never
 * returns null and callers fill it in place.
 */
package model;

import java.util.ArrayList;

public class Classe extends Base {

	private int id;
	private String nome;
	private ArrayList<Integer> idHabilidades;

	public int getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public ArrayList<Integer> getIdHabilidades() {
		if (idHabilidades == null)
			idHabilidades = new ArrayList<Integer>();
		return idHabilidades;
	}
}
