package br.com.almeren.taxi.drivermachine.obj.enumerator;

/**
 * Tabs of the rides list, with the int id passed in intent extras: 1 available, 2 pending,
 * 3 scheduled.
 */
public enum TipoCorridaEnum {
    DISPONIVEIS(1),
    PENDENTES(2),
    PROGRAMADAS(3);

    private final int id;

    TipoCorridaEnum(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }

    /**
     * The tab with this id, or null when no tab has it.
     */
    public static TipoCorridaEnum getEnumFromID(int id) {
        // An id that matches no tab gives null, so callers must check the result before using it.
        for (TipoCorridaEnum tipo : values()) {
            if (tipo.id == id) {
                return tipo;
            }
        }
        return null;
    }
}
