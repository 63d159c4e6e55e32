/*
 * Lists the selectable sound packs, each pairing a stored preference key with a display label, and
 * maps a stored key back to its pack.
 */
package br.com.almeren.taxi.drivermachine.util.sound;

public enum PacoteEnum{
    PACOTE_NEW_PRESENCE("PACOTE_NEW_PRESENCE","New Presence"),
    PACOTE_LEGACY("PACOTE_LEGACY_PADRAO","Whistle Wave"),
    PACOTE_LEGACY_ALTERNATIVO("PACOTE_LEGACY_ALTERNATIVO","Digital Chimes");

    private String chave;
    private String descricao;

    PacoteEnum(String chave, String descricao) {
        this.chave = chave;
        this.descricao = descricao;
    }

    public String getChave() {
        return chave;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Matches case-insensitively against chave, so "pacote_new_presence" gives
     * PACOTE_NEW_PRESENCE. A null or unmatched key, such as "x", falls back to PACOTE_LEGACY.
     */
    public static PacoteEnum fromChave(String chave){
        if (chave != null){
            for(PacoteEnum pacoteEnum : PacoteEnum.values())
                if (chave.equalsIgnoreCase(pacoteEnum.chave))
                    return pacoteEnum;
        }

        return PACOTE_LEGACY;
    }
}
