/*
 * Applies a style-change message to the matching player in Common's player list. It updates the
 * style id and the three color strings when they are given, then rebuilds the player's texture.
 */
package client;

import actions.player.TrocarEstilo;

import common.Common;

import model.UiJogador;

public class TrocarEstiloBus {
    public void iniciar(TrocarEstilo dto) {
        UiJogador jogador = Common.buscarUiJogadorPorId(dto.getIdJogador());
        // An unknown id, or a null player list, ends the call and leaves everything unchanged.
        if (jogador == null)
            return;

        // estilo e cores (pode não estar junto)
        if (dto.getIdEstilo() > 0)
            jogador.setIdEstilo(dto.getIdEstilo());

        // Colors are replaced only as a set. If any of the three is null or blank, all three keep
        // their old values.
        if (dto.getCorVermelho() != null && !dto.getCorVermelho().trim().isEmpty()
            && dto.getCorVerde() != null && !dto.getCorVerde().trim().isEmpty()
            && dto.getCorAzul() != null && !dto.getCorAzul().trim().isEmpty()) {
            jogador.setCorVermelho(dto.getCorVermelho());
            jogador.setCorVerde(dto.getCorVerde());
            jogador.setCorAzul(dto.getCorAzul());
        }

        // This runs even when neither the style nor the colors changed.
        jogador.trocarTextura(true);
    }
}
