package com.example.supportjarlibproject;

public final class R {
	public static final class drawable {
        public static final int ic_action_search = 2130837711;
        public static final int ic_launcher = 2130837712;
	}
    public static final class layout {
        public static final int activity_main = 2130903069;
    }
    public static final class menu {
        public static final int activity_main = 2131689473;
    }
    public static final class style {
        public static final int AppTheme = 2131230720;
    }
    public static final class id {
        public static final int menu_settings = 2131296565;
    }
    public static final class string {
        public static final int hello_world = 2131165184;
        public static final int menu_settings = 2131165185;
        public static final int title_activity_main = 2131165186;
    }
}
