package org.valteno.midas.core.drawer;

/**
 * One row of the drawer's menu.
 */
public class Navigation {
    public enum NavigationType { MENU }

    private String name;
    private NavigationType type;

    public Navigation(String name, NavigationType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The row shows its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
