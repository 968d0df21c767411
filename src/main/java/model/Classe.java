package model;

import java.util.ArrayList;

public class Classe extends Base {

	private int id;
	private String nome;
	private ArrayList<Integer> idHabilidades;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public ArrayList<Integer> getIdHabilidades() {
		if (idHabilidades == null)
			idHabilidades = new ArrayList<Integer>();
		return idHabilidades;
	}

	public void setIdHabilidades(ArrayList<Integer> idHabilidades) {
		this.idHabilidades = idHabilidades;
	}
}
