package common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

public class TelsatraTable extends Table
{
    public TelsatraTable()
    {
    }

    public TelsatraTable(final ArrayList<Linha> linhas)
    {
        if(linhas != null)
        {
            for(final Linha linha : linhas)
            {
                this.addLinha(linha);
            }
        }
    }

    /**
     * Cria uma linha vazia dentro da tabela
     */
    public void addLinha()
    {
        this.addLinha(null);
    }

    /**
     * Adiciona uma linha dentro da tabela
     */
    public void addLinha(final Linha linha)
    {
        if(linha == null || linha.getActors().isEmpty())
        {
            // A null or empty line becomes a blank label cell that acts as a spacer.
            this.add(new TelsatraLabel()).center().pad(5.0f).uniform();
        }
        else
        {
            //Linha somente com um ator
            if(linha.getActors().size() == 1)
            {
                this.add(linha.getActors().get(0)).center().pad(5.0f);
            }
            //Linha com dois atores
            else if(linha.getActors().size() == 2)
            {
                if(linha.getActors().get(0) instanceof TelsatraLabel)
                {
                    // A label paired with a value is right-aligned against the left-aligned value.
                    this.add(linha.getActors().get(0)).right().pad(5.0f).uniform();
                }
                else
                {
                    this.add(linha.getActors().get(0)).center().pad(5.0f).uniform();
                }
                this.add(linha.getActors().get(1)).left().pad(5.0f).uniform();
            }
            //Linha com 3 ou mais atores (Organiza melhor os botoes)
            else
            {
                // With three or more actors, 516 minus 10 per actor is split equally. For example,
                // 4 actors give 476 / 4 = 119 each. Text buttons are a third as tall (about 39.7);
                // other actors are square.
                final float width = 516 - (linha.getActors().size() * 10);
                for(final Actor actor : linha.getActors())
                {
                    this.add(actor).center().pad(5.0f).uniform().size(width / linha.getActors().size(), (width / linha.getActors().size()) / (actor instanceof TelsatraTextButton ? 3 : 1)).expand(true, true);
                }
            }
        }
        this.row();
    }

    /**
     * Classe utilizada pra ajudar na criação de linhas a serem inseridas dentro da tabela
     */
    public static class Linha
    {
        private ArrayList<Actor> actors;

        public Linha()
        {

        }

        public Linha(final Actor... atores)
        {
            if(atores != null)
            {
                int index = 0;
                for(final Actor actor : atores)
                {

                    // With exactly two actors and a non-empty TelsatraLabel first, a colon is
                    // appended to that label, for example "Nome" becomes "Nome:".
                    if(index == 0 && actor instanceof TelsatraLabel && atores.length == 2 && ((TelsatraLabel) actor).getText() != null && !((TelsatraLabel) actor).getText().toString().isEmpty())
                    {
                        ((TelsatraLabel) actor).setText(((TelsatraLabel) actor).getText() + ":");
                    }
                    this.getActors().add(actor);
                    index++;
                }
            }
        }

        public ArrayList<Actor> getActors()
        {
            // Created on demand, so getActors never returns null.
            if(actors == null)
            {
                this.setActors(new ArrayList<Actor>());
            }
            return actors;
        }

        public void setActors(final ArrayList<Actor> conteudoLinha)
        {
            this.actors = conteudoLinha;
        }
    }

}
