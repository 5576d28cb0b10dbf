package com.landalia.mobile.customerfeedback;

public final class R {
	
	private R() {
		// private constructor to prevent instantiation
	}

	public static final class raw {
		private raw() {
			// private constructor to prevent instantiation
		}

		public static final int landalia_extended_heavy = 2131230720;
	}
	
	public static final class layout {
		private layout() {
			// private constructor to prevent instantiation
		}
	
		public static final int activity_feedback = 2131099649;
		public static final int fragment_feedback = 2131099655;
	}
	
	public static final class menu {
	
		private menu() {
		}
	
		public static final int feedback = 2131165186;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131296371;
		public static final int action_settings = 2131296365;
		public static final int cf_content_notice = 2131296373;
		public static final int cf_content_text = 2131296374;
		public static final int cf_content_title = 2131296375;
		public static final int cf_nothanks = 2131296376;
		public static final int cf_remindlater = 2131296377;
		public static final int cf_startsurvey = 2131296378;
		public static final int cf_titlebar_title = 2131296379;
	}

	public static final class id {
		private id() {
		}

		public static final int action_settings = 2131034119;
		public static final int container = 2131034154;
		public static final int imageView = 2131034179;
	}
	
	 public static final class drawable {
	        private drawable() {
	            // private constructor to prevent instantiation
	        }
	        
	        public static final int darkbutton = 2130968592;
	        public static final int darkbutton_default = 2130968593;
	        public static final int darkbutton_focused = 2130968594;
	        public static final int darkbutton_pressed = 2130968595;
	        public static final int ic_go_back_light = 2130968786;
	        public static final int ic_launcher = 2130968787;
	        public static final int im_cf_background = 2130968822;
	        public static final int lightbutton = 2130968826;
	        public static final int lightbutton_default = 2130968827;
	        public static final int lightbutton_focused = 2130968828;
	        public static final int lightbutton_pressed = 2130968829;
	        public static final int title_background = 2130968878;
	    }

	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 2131361792;
		public static final int Theme_Landalia_Feedback_DarkButton = 2131361796;
		public static final int Theme_Landalia_Feedback_LightButton = 2131361797;
		public static final int Theme_Landalia_Feedback = 2131361793;
		public static final int Theme_Landalia_Feedback_ActionBar = 2131361794;
		public static final int Theme_Landalia_Feedback_ActionBar_TitleText = 2131361795;
		public static final int Theme_Landalia_TextApperance_Medium = 2131361798;
	}

	public static final class color {
		private color() {
		}

		public static final int landalia_darkbutton_default = 0x7f02000e;
		public static final int landalia_darkbutton_focused = 0x7f02000f;
		public static final int landalia_darkbutton_pressed = 0x7f020010;
		public static final int landalia_darkbutton_text = 0x7f020011;
		public static final int landalia_lightbutton_default = 0x7f020012;
		public static final int landalia_lightbutton_focused = 0x7f020013;
		public static final int landalia_lightbutton_pressed = 0x7f020014;
		public static final int landalia_lightbutton_text = 0x7f020015;
		public static final int landalia_red = 0x7f020016;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2130903040;
		public static final int activity_vertical_margin = 2130903041;
	}
}
