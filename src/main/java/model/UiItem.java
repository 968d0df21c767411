/*
 * Item subtype used by the UI layer; it adds no members.
 */
package model;

public class UiItem extends Item {

}
