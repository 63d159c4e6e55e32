package br.com.almeren.taxi.drivermachine.obj.optionselectorobjs;

/**
 * One option of a selector (OptionSelectorViewModel): its text and whether it is chosen.
 */
public abstract class OptionSelectorItem {

    /**
     * False until setSelected(true); setting one item does not clear the others.
     */
    private boolean selected;

    public abstract String getTitulo();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public interface OnItemClickListener {
        /**
         * Told which item was tapped and at what index.
         */
        void onItemClick(OptionSelectorItem item, int index);
    }
}
