/*
 * Keeps the drawable blocks and objects of one map, tints them by height, finds what sits on a
 * given grid cell and turns grid coordinates into isometric pixel positions. Both lists are
 * created lazily by their getters, so the internal methods never see null lists. load() reads its
 * height range from the blocks only, so it should run after setBlocos and setObjetos. Lookups for
 * players, monsters and NPCs scan the shared lists in Common and keep only entries whose map id
 * matches this map. The nested UiBloco and UiObjeto place their images through the static position
 * helpers when an image is set.
 */
package model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import common.Common;
import common.TelsatraPixmap;

import java.util.ArrayList;

import states.base.State;

public class UiMapa extends Mapa {

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean atualizarItens;

    private ArrayList<UiBloco> blocos;

    public ArrayList<UiBloco> getUiBlocos() {
        if (blocos == null) blocos = new ArrayList<>();
        return this.blocos;
    }

    /**
     * Appends to the current list instead of replacing it, and a null argument is ignored. Each
     * element must be a UiBloco at runtime or the cast throws ClassCastException.
     */
    public void setBlocos(ArrayList<Bloco> blocos) {
        if (blocos != null) {
            for (Bloco bloco : blocos) {
                this.getUiBlocos().add((UiBloco) bloco);
            }
        }
    }

    private ArrayList<UiObjeto> objetos;

    public ArrayList<UiObjeto> getUiObjetos() {
        if (objetos == null) objetos = new ArrayList<>();
        return this.objetos;
    }

    /**
     * Same rules as setBlocos: it appends, ignores null and requires every element to be a
     * UiObjeto at runtime.
     */
    public void setObjetos(ArrayList<Objeto> objetos) {
        if (objetos != null) {
            for (Objeto objeto : objetos) {
                this.getUiObjetos().add((UiObjeto) objeto);
            }
        }
    }

    public boolean isAtualizarItens() {
        return this.atualizarItens;
    }

    public void setAtualizarItens(boolean atualizarItens) {
        this.atualizarItens = atualizarItens;
    }

    /**
     * Darkens each layer by one more step than the layer above it, counting down from the highest
     * z. With the default step of 0.08 the top layer gets 0.92 and the next gets 0.84. With no
     * blocks the range is 99 down to -99, so the loop does not run. Objects whose z lies outside
     * the blocks' range keep their colour.
     */
    public void load() {

        if (this.getUiBlocos() != null) {

            float passoCor = 0.08f;

            // A span of n has n + 1 layers. The step shrinks when they are 12.5 (1 / 0.08) or more,
            // which would take the lowest to black. For example, a span of 20 gives a step of
            // 1/22, so the lowest layer keeps a grey level of 1/22.
            if ((this.getMaiorZ() - this.getMenorZ() + 1) >= (1f / passoCor)) passoCor = (1f / (this.getMaiorZ() - this.getMenorZ() + 2));

            // The top layer has i = 1, so even the highest blocks are tinted one step below full
            // white.
            int i = 0;
            for (int z = this.getMaiorZ(); z >= this.getMenorZ(); z--) {
                i++;
                for (UiBloco bloco : this.getUiBlocos()) {
                    if (bloco.getZ() == z) {
                        bloco.getImagem().setColor(1f - i * passoCor, 1f - i * passoCor, 1f - i * passoCor, 1f);
                    }
                }
                for (UiObjeto objeto : this.getUiObjetos()) {
                    if (objeto.getZ() == z) {
                        objeto.getImagem().setColor(1f - i * passoCor, 1f - i * passoCor, 1f - i * passoCor, 1f);
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first block matching all three coordinates, or null. The x and
     * y searches in this class all work the same way.
     */
    public UiBloco buscarUiBlocoPorCoordenadas(int x, int y, int z) {
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getX() == x && bloco.getY() == y && bloco.getZ() == z) return bloco;
        }
        return null;
    }

    public UiObjeto buscarUiObjetoPorCoordenadas(int x, int y, int z) {
        for (UiObjeto objeto : this.getUiObjetos()) {
            if (objeto.getX() == x && objeto.getY() == y && objeto.getZ() == z) return objeto;
        }
        return null;
    }

    /**
     * Tries z + 1, then z, then z - 1 and returns the first block found, so a higher block always
     * wins. For example, with blocks at z = 3 and z = 2 and z = 2 passed in, the z = 3 block is
     * returned.
     */
    public UiBloco buscarUiBlocoValidoJogador(int x, int y, int z) {
    	UiBloco blocoValido = null;
        for (int i = 1; i >= -1; i--) {
            for (UiBloco bloco : this.getUiBlocos()) {
                if (bloco.getX() == x && bloco.getY() == y && bloco.getZ() == z + i) {
                	blocoValido = bloco;
                    break;
                }
            }
            if (blocoValido != null) {
                return blocoValido;
            }
        }
        return blocoValido;
    }

    /**
     * Skips players that are offline, hidden or on another map. A null shared list gives null.
     */
    public UiJogador buscarUiJogadorPorCoordenadas(int x, int y, int z) {
        if (Common.Jogadores != null) {
            for (UiJogador jogador : Common.Jogadores) {
                if (jogador.isOnline() && jogador.getImagem().isVisible() && jogador.getIdMapa() == this.getId() &&
                        jogador.getX() == x && jogador.getY() == y && jogador.getZ() == z) return jogador;
            }
        }
        return null;
    }

    public UiMonstro buscarUiMonstroPorCoordenadas(int x, int y, int z) {
        if (Common.Monstros != null) {
            for (UiMonstro monstro : Common.Monstros) {
                if (monstro.isOnline() && monstro.getImagem().isVisible() && monstro.getIdMapa() == this.getId() &&
                        monstro.getX() == x && monstro.getY() == y && monstro.getZ() == z) return monstro;
            }
        }
        return null;
    }

    /**
     * Unlike players and monsters, NPCs have no online check; they only need to be visible and on
     * this map.
     */
    public UiNPC buscarUiNPCPorCoordenadas(int x, int y, int z) {
        if (Common.NPCs != null) {
            for (UiNPC npc : Common.NPCs) {
                if (npc.getImagem().isVisible() && npc.getIdMapa() == this.getId() &&
                        npc.getX() == x && npc.getY() == y && npc.getZ() == z)
                    return npc;
            }
        }
        return null;
    }

    /**
     * Starts from the sentinel 99, so an empty block list returns 99 here and -99 from getMaiorZ.
     * The X and Y versions behave the same way.
     */
    public int getMenorZ() {
        int menorZ = 99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getZ() < menorZ) {
                menorZ = bloco.getZ();
            }
        }
        return menorZ;
    }

    public int getMaiorZ() {
        int maiorZ = -99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getZ() > maiorZ) maiorZ = bloco.getZ();
        }
        return maiorZ;
    }

    public int getMenorY() {
        int menorY = 99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getY() < menorY) menorY = bloco.getY();
        }
        return menorY;
    }

    public int getMaiorY() {
        int maiorY = -99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getY() > maiorY) maiorY = bloco.getY();
        }
        return maiorY;
    }

    public int getMenorX() {
        int menorX = 99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getX() < menorX) menorX = bloco.getX();
        }
        return menorX;
    }

    public int getMaiorX() {
        int maiorX = -99;
        for (UiBloco bloco : this.getUiBlocos()) {
            if (bloco.getX() > maiorX) maiorX = bloco.getX();
        }
        return maiorX;
    }
    
    /**
     * Returns a draw order one above the highest of up to three neighbours: the block at this
     * cell, the block below (y - 1) and the block to the right (x + 1). The last two fall back to
     * one level lower when absent. For example, a centre of 5 and a down neighbour of 7 give 8;
     * with no neighbours the result is 0.
     */
    public int atualizarZIndexImagem(int x, int y, int z) {

    	int zIndex = 0;
    	
        UiBloco blocoCentro = this.buscarUiBlocoPorCoordenadas(x, y, z);
        if (blocoCentro != null) {
        	zIndex = blocoCentro.getImagem().getZIndex()+1;
        }
        
        UiBloco blocoDown = this.buscarUiBlocoPorCoordenadas(x, y - 1, z);
        if (blocoDown == null) blocoDown = this.buscarUiBlocoPorCoordenadas(x, y - 1, z - 1);
        if (blocoDown != null) {
            if (zIndex <= blocoDown.getImagem().getZIndex()) {
            	zIndex = blocoDown.getImagem().getZIndex()+1;
            }
        }

        UiBloco blocoRight = this.buscarUiBlocoPorCoordenadas(x + 1, y, z);
        if (blocoRight == null) blocoRight = this.buscarUiBlocoPorCoordenadas(x + 1, y, z - 1);
        if (blocoRight != null) {
            if (zIndex <= blocoRight.getImagem().getZIndex()) {
            	zIndex = blocoRight.getImagem().getZIndex()+1;
            }
        }

        return zIndex;
    }

    /**
     * Keeps the block only when no player or monster stands on it, its tipo is 0 and it has no NPC
     * id. Any other case returns null.
     */
    private UiBloco validarBloco(UiBloco uiBloco) {

    	if (uiBloco == null) {
    		uiBloco = null;
    	}
        else if (Common.buscarUiJogadorPorCoordenadas(this.getId(), uiBloco) != null){
        	uiBloco = null;
        }
        else if (Common.buscarUiMonstroPorCoordenadas(this.getId(), uiBloco) != null){
        	uiBloco = null;
        }
        else if (uiBloco.getTipo() == 0 && uiBloco.getIdNPC() == 0) {
            // bloco livre: mantido
        }
        else{
        	uiBloco = null;
        }

    	return uiBloco;
    }

    /**
     * A block two levels above the cell means nothing is available. Otherwise only the highest
     * block found among z + 1, z and z - 1 is validated. If that one is occupied, the lower ones
     * are not tried and null is returned.
     */
    public UiBloco retornarDisponibilidadeBloco(int x, int y, int z) {

    	UiBloco bloco = null;
    	UiBloco uiBloco = null;

    	//2 acima do player
    	uiBloco = this.buscarUiBlocoPorCoordenadas(x, y, z+2);
        if (uiBloco == null) {
            //1 acima do player
        	uiBloco = this.buscarUiBlocoPorCoordenadas(x, y, z + 1);
            if (uiBloco != null) {
            	bloco = this.validarBloco(uiBloco);
            }
            else { //ao nivel do player
            	uiBloco = this.buscarUiBlocoPorCoordenadas(x, y, z);
	            if (uiBloco != null) {
	            	bloco = this.validarBloco(uiBloco);
	            }
	            else { //1 abaixo do player
	            	uiBloco = this.buscarUiBlocoPorCoordenadas(x, y, z - 1);
		            if (uiBloco != null) {
		            	bloco = this.validarBloco(uiBloco);
		            }
		        }
            }
        }
    	
    	return bloco;
    }

    /**
     * Isometric x position: half a tile width per step in x and per step in y, plus half a tile
     * width, minus half the image width to centre it. Integer division applies, so 111 / 2 = 55.
     * For x = 1, y = 2 and a 111-wide image: 55 + 110 + 55 - 55 = 165.
     */
    public static long retornarImagemX(int x, int y, long larguraImagem) {
        return (UiBloco.getLargura() * x) / 2 + (UiBloco.getLargura() / 2) * y + (UiBloco.getLargura() / 2) - larguraImagem / 2;
    }

    public static long retornarImagemY(int x, int y, int z, boolean posicaoSuperior) {
        return retornarImagemY(x, y, z, posicaoSuperior, false);
    }

    /**
     * Uses a third of the tile height (96 / 3 = 32) per step: y and z add to it and x subtracts.
     * For x = 1, y = 2, z = 0 this gives 64 - 32 = 32. posicaoSuperior adds another 32, giving 64,
     * unless gigante is set, in which case it subtracts 32 instead.
     */
    public static long retornarImagemY(int x, int y, int z, boolean posicaoSuperior, boolean gigante) {
        int retorno = ((UiBloco.getAltura() / 3) * y) - ((UiBloco.getAltura() / 3) * x) + ((UiBloco.getAltura() / 3) * z);
        if (posicaoSuperior) {
            if (!gigante) {
                retorno += UiBloco.getAltura() / 3;
            } else {
                retorno -= UiBloco.getAltura() / 3;
            }
        }
        return retorno;
    }

    /**
     * Builds a plain Mapa carrying the properties copied from this instance by
     * Base.copyProperties.
     */
    public static Mapa getSuperClass(UiMapa ui) {
        return (Mapa) Base.copyProperties(ui, new Mapa());
    }

    /**
     * Always returns null; callers inside this class use getUiBlocos instead.
     */
    @Deprecated
    public ArrayList<Bloco> getBlocos() {
        return null;
    }

    @Deprecated
    public ArrayList<Objeto> getObjetos() {
        return null;
    }

    /**
     * Map tile with a lazily loaded image, its own list of espacos and an ordering by coordinates.
     */
    public static class UiBloco extends Bloco implements Comparable<UiBloco> {

    	public UiBloco(){
    		
    	}
    	
    	public UiBloco(Image img){
    		this.imagem = img;
    	}
    	
    	public UiBloco(long id, int x, int y, int z){
    		this.setId(id);
    		this.setX(x);
    		this.setY(y);
    		this.setZ(z);
    	}
    	
        /**
         * Tile size in pixels that all the position formulas divide: by 2 for width and by 3 for
         * height.
         */
        private static final int LARGURA = 111;
        private static final int ALTURA = 96;

        private ArrayList<UiJogador.UiEspaco> espacos;

        public static int getLargura() {
            return LARGURA;
        }

        public static int getAltura() {
            return ALTURA;
        }

        @Deprecated
        public ArrayList<Jogador.Espaco> getEspacos() {
            return null;
        }

        public ArrayList<UiJogador.UiEspaco> getUiEspacos() {
            if (espacos == null) espacos = new ArrayList<>();
            return this.espacos;
        }

        /**
         * Appends and casts in the same way as UiMapa.setBlocos.
         */
        public void setEspacos(ArrayList<Jogador.Espaco> espacos) {
            if (espacos != null) {
                for (Jogador.Espaco espaco : espacos) {
                    this.getUiEspacos().add((UiJogador.UiEspaco) espaco);
                }
            }
        }
        
        /**
         * Clears the monster and NPC ids by setting both to 0.
         */
        public void limparIds() {
        	this.setIdMonstro(0L);
        	this.setIdNPC(0L);
        }

        private Image imagem;

        /**
         * On first use, loads the texture for this block's id and falls back to texture id 0. Any
         * exception goes to Common.tratarErro and leaves the image null, so the next call tries
         * again.
         */
        public Image getImagem() {
            if (imagem == null) {
                try {
                    Texture textura = State.getCurrentState().getTelsatraAssetManager().getTexturaBloco(this.getId());
                    if (textura == null) textura = State.getCurrentState().getTelsatraAssetManager().getTexturaBloco(0L);
                    if (textura != null) {
                        this.setImagem(new Image(textura));
                    }
                } catch (Exception ex) {
                    Common.tratarErro(ex);
                }
            }
            return imagem;
        }

        /**
         * Positions the image at the tile's base height (posicaoSuperior false) before storing it,
         * so the coordinates must already be set. A null image throws.
         */
        public void setImagem(Image imagem) {
            imagem.setX(UiMapa.retornarImagemX(this.getX(), this.getY(), (long) imagem.getWidth()));
            imagem.setY(UiMapa.retornarImagemY(this.getX(), this.getY(), this.getZ(), false));
            this.imagem = imagem;
        }

        /**
         * Loads the base tile from disk on every call and disposes it afterwards, so each hit test
         * pays for a file read.
         */
        public static boolean isPixelTransparente(int pixelX, int pixelY) {
            TelsatraPixmap telsatraPixmap = new TelsatraPixmap(Gdx.files.internal("img/map/tiles/tile-base.png"));
            boolean transparente = telsatraPixmap.isPixelTransparente(pixelX, pixelY, true);
            telsatraPixmap.dispose();
            return transparente;
        }

        /**
         * The first key compares this x minus the other's x against this y minus the other's y.
         * Only when those two are equal is z used.
         */
        @Override
        public int compareTo(UiBloco outro) {
            int result = Integer.compare(this.getX() - outro.getX(), this.getY() - outro.getY());
            if (result == 0){
                result = Integer.compare(this.getZ(), outro.getZ());
            }
            return result;
        } 

        public static Bloco getSuperClass(UiBloco ui) {
            return (Bloco) Base.copyProperties(ui, new Bloco());
        }
    }

    /**
     * Map object whose image is loaded lazily in the same way as UiBloco's, but drawn at the
     * raised position.
     */
    public static class UiObjeto extends Objeto {

    	public UiObjeto(){
    		
    	}
    	
    	public UiObjeto(long id, int x, int y, int z){
    		this.setId(id);
    		this.setX(x);
    		this.setY(y);
    		this.setZ(z);
    	}
    	
        private Image imagem;

        /**
         * Uses the same fallback to texture id 0 and the same error handling as UiBloco.getImagem.
         */
        public Image getImagem() {
            if (imagem == null) {
                try {
                    Texture textura = State.getCurrentState().getTelsatraAssetManager().getTexturaObjeto(this.getId());
                    if (textura == null) textura = State.getCurrentState().getTelsatraAssetManager().getTexturaObjeto(0L);
                    if (textura != null) {
                        this.setImagem(new Image(textura));
                    }
                } catch (Exception ex) {
                    Common.tratarErro(ex);
                }
            }
            return imagem;
        }

        /**
         * Stores the image first and then positions it with posicaoSuperior true. That puts it 32
         * pixels above where a block on the same cell would sit.
         */
        public void setImagem(Image imagem) {
            this.imagem = imagem;
            this.imagem.setX(UiMapa.retornarImagemX(this.getX(), this.getY(), (long) imagem.getWidth()));
            this.imagem.setY(UiMapa.retornarImagemY(this.getX(), this.getY(), this.getZ(), true));
        }

        /**
         * Returns a plain Objeto holding the properties copied from the UI instance.
         */
        public static Objeto getSuperClass(UiObjeto ui) {
            return (Objeto) Base.copyProperties(ui, new Objeto());
        }
    }
}
