/*
 * Reports an attack's outcome: the attacker and skill echoed from the request, a message, a
 * consumable item id, the map blocks involved, per-opponent damage and experience, and refreshed
 * player stats. Its two lists, and Mapa's block list, are created empty on first read, so callers
 * can add entries straight away. Attacker and opponent kinds reuse AtacarRequest.tipos, tying the
 * response to the request's enum.
 */
package actions.player;

import java.util.ArrayList;

import model.Base;

public class AtacarResponse extends Base {

    /**
     * Stays 0 unless setIdItemConsumivel is called; no constructor sets it.
     */
    private int idItemConsumivel;
    /**
     * Null unless set; unlike the lists, it gets no lazy default.
     */
    private Mapa mapa;
    private String mensagem;
    private ArrayList<Oponente> oponentes;
    private ArrayList<StatusJogador> statusJogadores;
    private long idAtacante;
    /**
     * Has no fallback here, unlike AtacarRequest.getTipoAtacante, so the no-argument constructor
     * leaves it null.
     */
    private AtacarRequest.tipos tipoAtacante;
    private int idHabilidade;


    public AtacarResponse() {
    }

    /**
     * Echoes the request's attacker, kind and skill; message, map, item id and lists are left for
     * setters and the lazy getters.
     */
    public AtacarResponse(long idAtacante, AtacarRequest.tipos tipoAtacante, int idHabilidade) {
        this.idAtacante = idAtacante;
        this.tipoAtacante = tipoAtacante;
        this.idHabilidade = idHabilidade;
    }

    public long getIdAtacante() {
        return idAtacante;
    }

    public void setIdAtacante(long idAtacante) {
        this.idAtacante = idAtacante;
    }

    public AtacarRequest.tipos getTipoAtacante() {
        return tipoAtacante;
    }

    public void setTipoAtacante(AtacarRequest.tipos tipoAtacante) {
        this.tipoAtacante = tipoAtacante;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Mapa getMapa() {
        return mapa;
    }

    public void setMapa(Mapa mapa) {
        this.mapa = mapa;
    }

    /**
     * Creates and keeps an empty list when none is set, so the result is never null and anything
     * added to it belongs to this response. After setStatusJogadores(null), the next read creates
     * a fresh, empty list.
     */
    public ArrayList<StatusJogador> getStatusJogadores() {
        if (this.statusJogadores == null) {
            setStatusJogadores(new ArrayList<>());
        }
        return statusJogadores;
    }

    public void setStatusJogadores(ArrayList<StatusJogador> statusJogadores) {
        this.statusJogadores = statusJogadores;
    }

    /**
     * Same lazy creation as getStatusJogadores: a missing list becomes a new empty one, which is
     * stored and returned.
     */
    public ArrayList<Oponente> getOponentes() {
        if (this.oponentes == null) {
            setOponentes(new ArrayList<>());
        }
        return oponentes;
    }

    public void setOponentes(ArrayList<Oponente> oponentes) {
        this.oponentes = oponentes;
    }

    public int getIdItemConsumivel() {
        return idItemConsumivel;
    }

    public void setIdItemConsumivel(int idItemConsumivel) {
        this.idItemConsumivel = idItemConsumivel;
    }

    public int getIdHabilidade() {
        return idHabilidade;
    }

    public void setIdHabilidade(int idHabilidade) {
        this.idHabilidade = idHabilidade;
    }


    /**
     * Holds a map id and the blocks the attack covers. blocos follows the same rule as the outer
     * lists: it is created empty and stored on first read.
     */
    public static class Mapa {

        private ArrayList<Bloco> blocos;
        private long id;


        public Mapa() {
        }

        public Mapa(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Never returns null; a list passed to setBlocos is returned as that same reference, so
         * changes through either one are shared.
         */
        public ArrayList<Bloco> getBlocos() {
            if (this.blocos == null) {
                setBlocos(new ArrayList<>());
            }
            return blocos;
        }

        public void setBlocos(ArrayList<Bloco> blocos) {
            this.blocos = blocos;
        }


        /**
         * One x/y/z cell with a centro flag; every value is a plain field, set only by the
         * constructor or the setters.
         */
        public static class Bloco {

            private int x;
            private int y;
            private int z;
            private boolean centro;


            public Bloco() {
            }

            public Bloco(int x, int y, int z, boolean centro) {
                this.x = x;
                this.y = y;
                this.z = z;
                this.centro = centro;
            }

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public int getZ() {
                return z;
            }

            public void setZ(int z) {
                this.z = z;
            }

            public boolean isCentro() {
                return centro;
            }

            public void setCentro(boolean centro) {
                this.centro = centro;
            }

        }

    }

    /**
     * One hit target: its id and kind, the damage dealt, an experience figure and a danoExtra
     * flag. The five-argument constructor fills all of these at once, and the no-argument one
     * leaves tipo null and the rest at 0 or false.
     */
    public static class Oponente {

        private long id;
        private AtacarRequest.tipos tipo;
        private long dano;
        private long expAtual;
        private boolean danoExtra;


        public Oponente() {
        }

        public Oponente(long id, AtacarRequest.tipos tipo, long dano, long expAtual, boolean danoExtra) {
            this.id = id;
            this.tipo = tipo;
            this.dano = dano;
            this.expAtual = expAtual;
            this.danoExtra = danoExtra;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public AtacarRequest.tipos getTipo() {
            return tipo;
        }

        public void setTipo(AtacarRequest.tipos tipo) {
            this.tipo = tipo;
        }

        public long getDano() {
            return dano;
        }

        public void setDano(long dano) {
            this.dano = dano;
        }

        public long getExpAtual() {
            return expAtual;
        }

        public void setExpAtual(long expAtual) {
            this.expAtual = expAtual;
        }

        public boolean isDanoExtra() {
            return danoExtra;
        }

        public void setDanoExtra(boolean danoExtra) {
            this.danoExtra = danoExtra;
        }

    }

    /**
     * Declares no constructor, so only the implicit no-argument one exists and every value must
     * come from setters. Numeric fields start at 0 and spd at 0.0 until then.
     */
    public static class StatusJogador {

        private long acc;
        private long atk;
        private long curExp;
        private long def;
        private long eva;
        private long id;
        private int level;
        private long magAtk;
        private long magDef;
        private long maxHp;
        private long maxMp;
        /**
         * A float, like the spd value that AdicionarAtributo lowers by 0.005 per AGI point.
         */
        private float spd;
        /**
         * An int, unlike most stat fields here, which are long; it matches the counter that
         * incrementar decrements by one.
         */
        private int statusPoints;
        private long totExp;
        /**
         * Starts false and becomes true only through setUpou.
         */
        private boolean upou = false;


        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isUpou() {
            return upou;
        }

        public void setUpou(boolean upou) {
            this.upou = upou;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public long getCurExp() {
            return curExp;
        }

        public void setCurExp(long curExp) {
            this.curExp = curExp;
        }

        public long getTotExp() {
            return totExp;
        }

        public void setTotExp(long totExp) {
            this.totExp = totExp;
        }

        public long getMaxHp() {
            return maxHp;
        }

        public void setMaxHp(long maxHp) {
            this.maxHp = maxHp;
        }

        public long getMaxMp() {
            return maxMp;
        }

        public void setMaxMp(long maxMp) {
            this.maxMp = maxMp;
        }

        public long getAtk() {
            return atk;
        }

        public void setAtk(long atk) {
            this.atk = atk;
        }

        public long getDef() {
            return def;
        }

        public void setDef(long def) {
            this.def = def;
        }

        public long getMagAtk() {
            return magAtk;
        }

        public void setMagAtk(long magAtk) {
            this.magAtk = magAtk;
        }

        public long getMagDef() {
            return magDef;
        }

        public void setMagDef(long magDef) {
            this.magDef = magDef;
        }

        public long getAcc() {
            return acc;
        }

        public void setAcc(long acc) {
            this.acc = acc;
        }

        public long getEva() {
            return eva;
        }

        public void setEva(long eva) {
            this.eva = eva;
        }

        public float getSpd() {
            return spd;
        }

        public void setSpd(float spd) {
            this.spd = spd;
        }

        public int getStatusPoints() {
            return statusPoints;
        }

        public void setStatusPoints(int statusPoints) {
            this.statusPoints = statusPoints;
        }
    }

}
