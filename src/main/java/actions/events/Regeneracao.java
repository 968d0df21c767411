/*
 * Carries hp and mp values by player id in a list created with the message, so getJogadores never
 * returns null and entries are added to it in place.
 */
package actions.events;

import java.util.ArrayList;

import model.Base;

/**
 * The new hp and mp of the players that regenerated.
 */
public class Regeneracao extends Base {

    private ArrayList<Jogador> jogadores = new ArrayList<Jogador>();


    public ArrayList<Jogador> getJogadores() {
        return jogadores;
    }


    /**
     * One regenerated player; id, hp and mp are set only through the constructor.
     */
    public static class Jogador {

        private long id;
        private long hp;
        private long mp;

        public Jogador() {
        }

        public Jogador(long id, long hp, long mp) {
            this.id = id;
            this.hp = hp;
            this.mp = mp;
        }

        public long getId() {
            return id;
        }

        public long getHp() {
            return hp;
        }

        public long getMp() {
            return mp;
        }
    }

}
