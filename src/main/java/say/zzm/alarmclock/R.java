package say.zzm.alarmclock;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black_bg = 2131099652;
        public static final int blue_bg = 2131099650;
        public static final int green = 2131099649;
        public static final int red_bg = 2131099648;
        public static final int write_bg = 2131099651;
    }

    public static final class drawable {
        public static final int check = 2130837504;
        public static final int nothing = 2130837505;
        public static final int ps_bg = 2130837506;
        public static final int ps_bg1 = 2130837507;
        public static final int sayzzm_alarmclock = 2130837508;
        public static final int uncheck = 2130837509;
    }

    public static final class id {
        public static final int Button1 = 2131165185;
        public static final int Button2 = 2131165186;
        public static final int Button3 = 2131165187;
        public static final int CheckBox1 = 2131165188;
        public static final int CheckBox2 = 2131165189;
        public static final int SpeedSeekBar = 2131165195;
        public static final int Spinner1 = 2131165190;
        public static final int help = 2131165192;
        public static final int help_s = 2131165191;
        public static final int icon_zzm = 2131165193;
        public static final int spinner = 2131165196;
        public static final int title = 2131165194;
        public static final int txt_dg = 2131165184;
    }

    public static final class layout {
        public static final int help = 2130903040;
        public static final int preference_screen_check = 2130903041;
        public static final int preference_screen_uncheck = 2130903042;
        public static final int saysetting = 2130903043;
    }

    public static final class raw {
        public static final int tts1 = 2131034112;
        public static final int tts2 = 2131034113;
        public static final int tts3 = 2131034114;
        public static final int tts4 = 2131034115;
        public static final int tts5 = 2131034116;
    }

    public static final class string {
        public static final int alarmButton = 2131230734;
        public static final int alarmMsg = 2131230733;
        public static final int alarmTitle = 2131230732;
        public static final int app_name = 2131230721;
        public static final int btn = 2131230731;
        public static final int dgCheckBox1en = 2131230726;
        public static final int dgCheckBox2en = 2131230727;
        public static final int dgCheckBox3en = 2131230728;
        public static final int flashlight = 2131230722;
        public static final int hello = 2131230720;
        public static final int help = 2131230725;
        public static final int loading = 2131230735;
        public static final int name_Help = 2131230723;
        public static final int string_character = 2131230736;
        public static final int string_speed = 2131230737;
        public static final int textView_dg = 2131230724;
        public static final int title_alarmclock_pref = 2131230729;
        public static final int title_zdianalarmclock_pref = 2131230730;
    }

    public static final class style {
        public static final int perference_ZDian = 2131296257;
        public static final int perference_set_activity = 2131296256;
    }

    public static final class xml {
        public static final int setting_preferences = 2130968576;
    }
}
