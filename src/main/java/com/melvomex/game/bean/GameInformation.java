package com.melvomex.game.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The game's fixed data, read from information.file.
 */
public class GameInformation {

    public Map<String, ToolProperty> tools;

    public enum UseState {
        active, passive
    }

    public static class ToolProperty implements Serializable, Cloneable {

        private static final long serialVersionUID = 1L;

        public String name;
        public String image;
        public String tips;
        public UseState state;
        /**
         * The id handed to ToolTipListener.onUse when an active tool is used.
         */
        public String value;

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
