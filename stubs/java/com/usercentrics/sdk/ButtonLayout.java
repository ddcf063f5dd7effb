// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import java.util.List;

public abstract class ButtonLayout {
    private final List<ButtonSettings> buttons;

    private ButtonLayout(List<ButtonSettings> buttons) {
        this.buttons = buttons;
    }

    List<ButtonSettings> getButtons() {
        return buttons;
    }

    public static final class Row extends ButtonLayout {
        public Row(List<ButtonSettings> buttons) {
            super(buttons);
        }
    }

    public static final class Column extends ButtonLayout {
        public Column(List<ButtonSettings> buttons) {
            super(buttons);
        }
    }
}
