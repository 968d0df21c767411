/*
 * Lazily builds and caches the UI widgets for a skill: an image button from the skill's style
 * texture, falling back to style 0 when that style has none, and a level label. Each widget is
 * created on its first get and reused afterwards.
 */
package model;

import com.badlogic.gdx.graphics.Texture;

import common.Common;
import common.TelsatraImageButton;
import common.TelsatraLabel;

import states.base.State;

public class UiHabilidade extends Habilidade {

	private TelsatraLabel telsatraLabel;
	private TelsatraImageButton imageButton;

	public TelsatraImageButton getImageButton() {
		try {
			if (imageButton == null) {
				// If neither texture exists the button stays null and creation is retried on the
				// next call; any exception goes to Common.tratarErro and the cached value,
				// possibly null, is returned.
				Texture textura = State.getCurrentState().getTelsatraAssetManager().getTexturaHabilidade(getIdEstilo());
				if (textura == null) {
					textura = State.getCurrentState().getTelsatraAssetManager().getTexturaHabilidade(0);
				}

				if (textura != null) {
					setImageButton(new TelsatraImageButton(textura, 0, 0));
				}
			}
		} catch (Exception ex) {
			Common.tratarErro(ex);
		}
		return imageButton;
	}

	private void setImageButton(TelsatraImageButton imagem) {
		this.imageButton = imagem;
	}

	public TelsatraLabel getTelsatraLabel() {
		if (telsatraLabel == null) {
			// The text is fixed at creation, so a later level change is not shown by this label.
			setTelsatraLabel(new TelsatraLabel("LV" + getLevel()));
		}
		return telsatraLabel;
	}

	private void setTelsatraLabel(TelsatraLabel telsatraLabel) {
		this.telsatraLabel = telsatraLabel;
	}

}
