package br.com.almeren.taxi.drivermachine.servico.core;

import br.com.almeren.taxi.drivermachine.obj.json.TaxiPosicaoObj;

/**
 * The websocket's incoming route messages: their name and the class their content parses to.
 */
public enum ClassMessageTypeEnum {
    POSICAO("position", TaxiPosicaoObj.class);

    private final String name;
    private final Class<?> typeClass;

    ClassMessageTypeEnum(String name, Class<?> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    /**
     * The wire name ("position"), not Enum.name(), which would give "POSICAO".
     */
    public String getName() {
        return name;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }
}
