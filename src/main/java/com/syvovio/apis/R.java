package com.syvovio.apis;

public final class R {

    public static final class anim {
        public static final int entry_left = 2130968582;
        public static final int entry_right = 2130968583;
        public static final int exit_left = 2130968584;
        public static final int exit_right = 2130968585;
    }

    public static final class array {
        public static final int docks = 2131099648;
    }

    public static final class attr {
        public static final int progress_current = 2130771968;
        public static final int progress_max = 2130771969;
        public static final int progress_reached_bar_height = 2130771972;
        public static final int progress_reached_color = 2130771971;
        public static final int progress_text_color = 2130771975;
        public static final int progress_text_offset = 2130771976;
        public static final int progress_text_size = 2130771974;
        public static final int progress_text_visibility = 2130771977;
        public static final int progress_unreached_bar_height = 2130771973;
        public static final int progress_unreached_color = 2130771970;
        public static final int numberProgressBarStyle = 2130771978;
    }

    public static final class color {
        public static final int app_text_color = 2131230720;
        public static final int app_anim_color = 2131230721;
        public static final int app_text_onfocus_color = 2131230722;
        public static final int translucent_update_background = 2131230723;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int app_text_size = 2131296258;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837587;
        public static final int inverstrangle = 2130837589;
        public static final int parallelogram_left = 2130837649;
        public static final int parallelogram_right = 2130837650;
        public static final int small_parallelogram_left = 2130837665;
        public static final int small_trapezoid_left = 2130837666;
        public static final int status_bar_wifi = 2130837671;
        public static final int trapezoid = 2130837687;
        public static final int trapezoid_left = 2130837688;
        public static final int trapezoid_right = 2130837689;
        public static final int chfocus = 2130837521;
        public static final int default_230_150 = 2130837577;
        public static final int default_230_310 = 2130837578;
        public static final int default_470_630 = 2130837579;
        public static final int default_710_310 = 2130837580;
        public static final int default_s = 2130837581;
        public static final int mediavideo = 2130837618;
        public static final int recyclerview_default_item = 2130837659;
        public static final int trangle = 2130837686;
        public static final int tv_family = 2130837690;
    }

    public static final class id {
        public static final int button1 = 2131165189;
        public static final int chLayout = 2131165188;
        public static final int button2 = 2131165187;
        public static final int mBg = 2131165186;
        public static final int button3 = 2131165191;
        public static final int chLayout1 = 2131165190;
        public static final int textView2 = 2131165192;
        public static final int invisible = 2131165185;
        public static final int visible = 2131165184;
        public static final int content = 2131165193;
        public static final int app_layout = 2131165194;
        public static final int list_loc = 2131165195;
        public static final int scrollView1 = 2131165196;
        public static final int loc = 2131165197;
        public static final int itemText1 = 2131165320;
        public static final int RelativeLayout01 = 2131165318;
        public static final int parent = 2131165322;
        public static final int tip = 2131165323;
        public static final int ItemImage = 2131165319;
        public static final int parent1 = 2131165278;
        public static final int image_poster_component_parent = 2131165279;
        public static final int image_poster_component = 2131165280;
        public static final int image_poster_normal = 2131165338;
        public static final int item_poster = 2131165389;
        public static final int info_title_component = 2131165281;
        public static final int info_title_normal = 2131165339;
        public static final int item_title = 2131165390;
        public static final int color_anima_component = 2131165282;
        public static final int color_anima_normal = 2131165340;
        public static final int info_title_normal_noanim = 2131165337;
        public static final int recyclerView = 2131165392;
        public static final int image_poster_normal_noanim = 2131165336;
        public static final int numberbar1 = 2131165341;
        public static final int numberbar2 = 2131165342;
        public static final int parent_poster_normal_noanim = 2131165335;
        public static final int numberbar3 = 2131165343;
        public static final int numberbar4 = 2131165344;
        public static final int numberbar5 = 2131165345;
        public static final int numberbar6 = 2131165346;
        public static final int numberbar7 = 2131165347;
        public static final int numberbar8 = 2131165348;
        public static final int scrollView = 2131165408;
        public static final int app_all = 2131165409;
        public static final int app_game = 2131165411;
        public static final int app_video = 2131165410;
        public static final int content_parent = 2131165412;
        public static final int contentShow = 2131165461;
        public static final int tv_1 = 2131165462;
        public static final int tv_2 = 2131165463;
        public static final int tv_3 = 2131165464;
        public static final int tv_4 = 2131165465;
        public static final int tv_5 = 2131165466;
        public static final int tv_6 = 2131165467;
        public static final int iv_1 = 2131165468;
        public static final int iv_2 = 2131165469;
        public static final int iv_3 = 2131165470;
        public static final int iv_4 = 2131165471;
        public static final int iv_netiv1 = 2131165472;
        public static final int iv_netiv2 = 2131165473;
        public static final int iv_netiv3 = 2131165474;
        public static final int iv_netiv4 = 2131165475;
        public static final int iv_netiv5 = 2131165476;
        public static final int loadImageList = 2131165460;
        public static final int ImageRequest = 2131165456;
        public static final int JsonObjectRequest = 2131165457;
        public static final int StringRequest = 2131165455;
        public static final int ImageByNetworkImageView = 2131165458;
        public static final int Download_Only = 2131165459;
        public static final int button = 2131165391;
        public static final int async_textview = 2131165277;
    }

    public static final class layout {
        public static final int main = 2130903051;
        public static final int activity_event = 2130903040;
        public static final int activity_event_demo = 2130903041;
        public static final int chasyncloader_layout = 2130903046;
        public static final int componentsource_recommend_item = 2130903047;
        public static final int event_list_boot_direct_item = 2130903049;
        public static final int normal_noanim_recommend_item = 2130903053;
        public static final int normal_recommend_item = 2130903054;
        public static final int numberprogressbar_main = 2130903055;
        public static final int recyclerview_item = 2130903057;
        public static final int recyclerview_main = 2130903058;
        public static final int tangramlistview = 2130903062;
        public static final int viewpager_app_all = 2130903063;
        public static final int viewpager_app_game = 2130903064;
        public static final int viewpager_app_video = 2130903065;
        public static final int viewpager_demo_main = 2130903066;
        public static final int volleydemo_layout = 2130903068;
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int action_settings = 2131361795;
        public static final int Activity_ChHorizontalListViewDemo = 2131361804;
        public static final int Activity_ChIrregularListViewDemo = 2131361803;
        public static final int Activity_ColorFilterDemo = 2131361808;
        public static final int Activity_EventActivity = 2131361813;
        public static final int Activity_EventDemoActivity = 2131361814;
        public static final int Activity_Horizontal_ListView = 2131361800;
        public static final int Activity_Morph_Animation = 2131361801;
        public static final int Activity_NumberProgressBarDemo = 2131361806;
        public static final int Activity_RecyclerViewDemoActivity = 2131361805;
        public static final int Activity_TangramListView = 2131361802;
        public static final int Activity_UniversalimageloaderDemo = 2131361807;
        public static final int Activity_VolleyDemo = 2131361811;
        public static final int Activity_WidgetPicker = 2131361809;
        public static final int Activity_ChViewPagerDemo = 2131361810;
        public static final int app_all = 2131361815;
        public static final int app_game = 2131361817;
        public static final int app_video = 2131361816;
        public static final int Activity_color_anim = 2131361798;
        public static final int tips = 2131361793;
        public static final int HoriListView_tips = 2131361794;
        public static final int Activity_focus_demo_tips = 2131361796;
        public static final int Activity_focus_demo = 2131361799;
        public static final int Activity_color_mask_anim = 2131361797;
        public static final int Activity_ChAsyncLoaderDemo = 2131361812;
        public static final int file_path = 2131361818;
    }

    public static final class style {
        public static final int NumberProgressBar_Default = 2131427328;
        public static final int NumberProgressBar_Passing_Green = 2131427329;
        public static final int NumberProgressBar_Beauty_Red = 2131427330;
        public static final int NumberProgressBar_Warning_Red = 2131427331;
        public static final int NumberProgressBar_Relax_Blue = 2131427332;
        public static final int NumberProgressBar_Grace_Yellow = 2131427333;
        public static final int NumberProgressBar_Funny_Orange = 2131427334;
        public static final int NumberProgressBar_Twinkle_Night = 2131427335;
    }

    public static final class styleable {
        public static final int NumberProgressBar_progress_current = 0;
        public static final int NumberProgressBar_progress_max = 1;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int Themes_numberProgressBarStyle = 0;
        public static final int[] NumberProgressBar = {R.attr.progress_current, R.attr.progress_max, R.attr.progress_unreached_color, R.attr.progress_reached_color, R.attr.progress_reached_bar_height, R.attr.progress_unreached_bar_height, R.attr.progress_text_size, R.attr.progress_text_color, R.attr.progress_text_offset, R.attr.progress_text_visibility};
        public static final int[] Themes = {R.attr.numberProgressBarStyle};
    }
}
