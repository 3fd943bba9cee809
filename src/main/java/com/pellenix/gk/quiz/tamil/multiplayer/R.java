package com.pellenix.gk.quiz.tamil.multiplayer;

public final class R {
  private R() {}

  public static final class anim {
    public static final int bounce = 0x7f01000c;

    public static final int button = 0x7f010019;

    public static final int challengeout = 0x7f01001a;

    public static final int diag = 0x7f01001f;

    public static final int fade_in = 0x7f010020;

    public static final int fade_out = 0x7f010021;

    public static final int fadeouttut = 0x7f010022;

    public static final int homejitter = 0x7f010024;

    public static final int item_animation_bottom = 0x7f010025;

    public static final int jitter = 0x7f010026;

    public static final int layout_animation_bottom = 0x7f010027;

    public static final int logo_animation = 0x7f01002c;

    public static final int logo_bounce = 0x7f01002d;

    public static final int push_down_in = 0x7f01003b;

    public static final int push_down_out = 0x7f01003c;

    public static final int push_up_in = 0x7f01003d;

    public static final int push_up_out = 0x7f01003e;

    public static final int scale = 0x7f01003f;

    public static final int scorepushin = 0x7f010040;

    public static final int scorepushout = 0x7f010041;

    public static final int shake = 0x7f010042;

    public static final int slide_down = 0x7f010043;

    public static final int slide_in_left = 0x7f010044;

    public static final int slide_in_right = 0x7f010045;

    public static final int slide_out_left = 0x7f010046;

    public static final int slide_out_right = 0x7f010047;

    public static final int slide_up = 0x7f010048;

    public static final int slideinrighttut = 0x7f010049;

    private anim() {}
  }

  public static final class animator {
    public static final int flipping = 0x7f020003;

    private animator() {}
  }

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int dark_surface = 0x7f05003d;

    public static final int ic_launcher_background = 0x7f05006e;

    public static final int purple_100 = 0x7f050282;

    public static final int purple_200 = 0x7f050283;

    public static final int purple_50 = 0x7f050284;

    public static final int purple_500 = 0x7f050285;

    public static final int purple_700 = 0x7f050286;

    public static final int teal_200 = 0x7f050293;

    public static final int teal_700 = 0x7f050294;

    public static final int white = 0x7f050297;

    private color() {}
  }

  public static final class drawable {
    public static final int avatar = 0x7f07007a;

    public static final int bg_button_color = 0x7f07007d;

    public static final int bg_button_gradient = 0x7f07007e;

    public static final int bg_button_secondary = 0x7f07007f;

    public static final int bg_round = 0x7f070080;

    public static final int bg_round_blue = 0x7f070081;

    public static final int bg_round_light = 0x7f070082;

    public static final int bg_transparent = 0x7f070083;

    public static final int bg_transparent_secondary = 0x7f070084;

    public static final int celebrate_won = 0x7f07008e;

    public static final int coin = 0x7f07008f;

    public static final int ic_close = 0x7f0700ae;

    public static final int ic_coin_spend = 0x7f0700af;

    public static final int ic_coins = 0x7f0700b0;

    public static final int ic_correct_mark = 0x7f0700b1;

    public static final int ic_edit = 0x7f0700b2;

    public static final int ic_help = 0x7f0700b3;

    public static final int ic_home = 0x7f0700b4;

    public static final int ic_image_multiplayer = 0x7f0700b5;

    public static final int ic_image_single_player = 0x7f0700b6;

    public static final int ic_image_upgrade = 0x7f0700b7;

    public static final int ic_invite = 0x7f0700b8;

    public static final int ic_launcher_background = 0x7f0700ba;

    public static final int ic_launcher_foreground = 0x7f0700bb;

    public static final int ic_leader_board = 0x7f0700bc;

    public static final int ic_leaderboard = 0x7f0700bd;

    public static final int ic_lock = 0x7f0700be;

    public static final int ic_more = 0x7f0700c2;

    public static final int ic_multiplayer = 0x7f0700c7;

    public static final int ic_new_requests = 0x7f0700c8;

    public static final int ic_notifications = 0x7f0700c9;

    public static final int ic_on_going_indicator = 0x7f0700ca;

    public static final int ic_open_level = 0x7f0700cb;

    public static final int ic_points = 0x7f0700cc;

    public static final int ic_premium_member = 0x7f0700cd;

    public static final int ic_profile = 0x7f0700ce;

    public static final int ic_search = 0x7f0700cf;

    public static final int ic_settings_more = 0x7f0700d1;

    public static final int ic_settings_theme = 0x7f0700d2;

    public static final int ic_share = 0x7f0700d3;

    public static final int ic_single_player = 0x7f0700d4;

    public static final int ic_sound = 0x7f0700d5;

    public static final int ic_stat_name = 0x7f0700d6;

    public static final int ic_timer = 0x7f0700d7;

    public static final int ic_video_ad = 0x7f0700d8;

    public static final int ic_wrong_mark = 0x7f0700d9;

    public static final int ic_xp = 0x7f0700da;

    public static final int icon_about_more = 0x7f0700db;

    public static final int icon_feedback = 0x7f0700dc;

    public static final int icon_more_apps = 0x7f0700dd;

    public static final int icon_more_arrow = 0x7f0700de;

    public static final int icon_rate_us = 0x7f0700df;

    public static final int icon_share_app = 0x7f0700e0;

    public static final int icon_twitter = 0x7f0700e1;

    public static final int logo = 0x7f0700e3;

    public static final int medal_bronze = 0x7f0700f9;

    public static final int medal_gold = 0x7f0700fa;

    public static final int medal_silver = 0x7f0700fb;

    public static final int nav_select_color = 0x7f070121;

    public static final int nav_select_text_color = 0x7f070122;

    public static final int negativeanswer = 0x7f070124;

    public static final int positiveanswer = 0x7f070131;

    public static final int qu_selected = 0x7f070132;

    public static final int qu_unselected = 0x7f070133;

    public static final int rbtn_bg = 0x7f070134;

    public static final int rbtn_select_bg = 0x7f070135;

    public static final int rbtn_txt_color = 0x7f070136;

    public static final int rn_logo_grey = 0x7f070137;

    private drawable() {}
  }

  public static final class font {
    public static final int montserrat = 0x7f080000;

    private font() {}
  }

  public static final class id {
    public static final int adView = 0x7f090047;

    public static final int ad_advertiser = 0x7f090048;

    public static final int ad_app_icon = 0x7f090049;

    public static final int ad_body = 0x7f09004a;

    public static final int ad_call_to_action = 0x7f09004b;

    public static final int ad_headline = 0x7f09004c;

    public static final int ad_media = 0x7f09004d;

    public static final int ad_price = 0x7f09004e;

    public static final int ad_stars = 0x7f09004f;

    public static final int ad_store = 0x7f090050;

    public static final int ad_view = 0x7f090051;

    public static final int btn_accept = 0x7f09007e;

    public static final int btn_action = 0x7f09007f;

    public static final int btn_back = 0x7f090080;

    public static final int btn_challenge = 0x7f090081;

    public static final int btn_delete_account = 0x7f090082;

    public static final int btn_invite = 0x7f090083;

    public static final int btn_notify = 0x7f090084;

    public static final int btn_play_now = 0x7f090085;

    public static final int btn_play_single = 0x7f090086;

    public static final int btn_playnow_challenge = 0x7f090087;

    public static final int btn_reject = 0x7f090088;

    public static final int btn_share = 0x7f090089;

    public static final int btn_spend_coins = 0x7f09008a;

    public static final int btn_update = 0x7f09008b;

    public static final int btn_upgrade = 0x7f09008c;

    public static final int btn_upgrade_premium = 0x7f09008d;

    public static final int btn_upload = 0x7f09008e;

    public static final int btn_view_request = 0x7f09008f;

    public static final int btn_watch_ad = 0x7f090090;

    public static final int card_layout = 0x7f090098;

    public static final int card_name = 0x7f090099;

    public static final int card_question = 0x7f09009a;

    public static final int card_request = 0x7f09009b;

    public static final int chronometer = 0x7f0900a8;

    public static final int coinCount = 0x7f0900af;

    public static final int comment = 0x7f0900b2;

    public static final int container = 0x7f0900b6;

    public static final int content = 0x7f0900b7;

    public static final int et_name = 0x7f0900ed;

    public static final int et_query = 0x7f0900ee;

    public static final int final_score = 0x7f0900f7;

    public static final int fl_adplaceholder = 0x7f0900fe;

    public static final int iv_avatar = 0x7f090127;

    public static final int iv_celebrate = 0x7f090128;

    public static final int iv_close = 0x7f090129;

    public static final int iv_looser = 0x7f09012a;

    public static final int iv_medal = 0x7f09012b;

    public static final int iv_more_icon = 0x7f09012c;

    public static final int iv_p1_1 = 0x7f09012d;

    public static final int iv_p1_2 = 0x7f09012e;

    public static final int iv_p1_3 = 0x7f09012f;

    public static final int iv_p1_r1_1 = 0x7f090130;

    public static final int iv_p1_r1_2 = 0x7f090131;

    public static final int iv_p1_r1_3 = 0x7f090132;

    public static final int iv_p1_r2_1 = 0x7f090133;

    public static final int iv_p1_r2_2 = 0x7f090134;

    public static final int iv_p1_r2_3 = 0x7f090135;

    public static final int iv_p1_r3_1 = 0x7f090136;

    public static final int iv_p1_r3_2 = 0x7f090137;

    public static final int iv_p1_r3_3 = 0x7f090138;

    public static final int iv_p2_1 = 0x7f090139;

    public static final int iv_p2_2 = 0x7f09013a;

    public static final int iv_p2_3 = 0x7f09013b;

    public static final int iv_p2_r1_1 = 0x7f09013c;

    public static final int iv_p2_r1_2 = 0x7f09013d;

    public static final int iv_p2_r1_3 = 0x7f09013e;

    public static final int iv_p2_r2_1 = 0x7f09013f;

    public static final int iv_p2_r2_2 = 0x7f090140;

    public static final int iv_p2_r2_3 = 0x7f090141;

    public static final int iv_p2_r3_1 = 0x7f090142;

    public static final int iv_p2_r3_2 = 0x7f090143;

    public static final int iv_p2_r3_3 = 0x7f090144;

    public static final int iv_profile = 0x7f090145;

    public static final int iv_profile1 = 0x7f090146;

    public static final int iv_profile2 = 0x7f090147;

    public static final int iv_search = 0x7f090148;

    public static final int iv_status = 0x7f090149;

    public static final int iv_type = 0x7f09014a;

    public static final int iv_winner = 0x7f09014b;

    public static final int layout_change_theme = 0x7f090150;

    public static final int layout_profile = 0x7f090151;

    public static final int layout_upgrade = 0x7f090152;

    public static final int mobile_navigation = 0x7f090180;

    public static final int nav_host_fragment_activity_main = 0x7f0901a3;

    public static final int nav_view = 0x7f0901a5;

    public static final int navigation_home = 0x7f0901ad;

    public static final int navigation_leaderboard = 0x7f0901ae;

    public static final int navigation_more = 0x7f0901af;

    public static final int navigation_notifications = 0x7f0901b0;

    public static final int option1 = 0x7f0901bf;

    public static final int option2 = 0x7f0901c0;

    public static final int option3 = 0x7f0901c1;

    public static final int option4 = 0x7f0901c2;

    public static final int previousTask = 0x7f0901d5;

    public static final int prg = 0x7f0901d6;

    public static final int progress = 0x7f0901d8;

    public static final int progress_bottom = 0x7f0901d9;

    public static final int rbtn_all = 0x7f0901df;

    public static final int rbtn_multi_player = 0x7f0901e0;

    public static final int rbtn_single_player = 0x7f0901e1;

    public static final int rbtn_top = 0x7f0901e2;

    public static final int results = 0x7f0901e5;

    public static final int rl_profile = 0x7f0901ed;

    public static final int root = 0x7f0901ee;

    public static final int root_layout = 0x7f0901ef;

    public static final int rv_avatars = 0x7f0901f3;

    public static final int rv_level = 0x7f0901f4;

    public static final int rv_more = 0x7f0901f5;

    public static final int rv_notifications = 0x7f0901f6;

    public static final int rv_ongoing_challenge = 0x7f0901f7;

    public static final int rv_players = 0x7f0901f8;

    public static final int rv_ranking = 0x7f0901f9;

    public static final int rv_recent_complete_challenge = 0x7f0901fa;

    public static final int rv_request = 0x7f0901fb;

    public static final int rv_your_turn = 0x7f0901fc;

    public static final int score = 0x7f090201;

    public static final int shimmer_level = 0x7f090226;

    public static final int shimmer_ongoing = 0x7f090227;

    public static final int sign_in_button = 0x7f09022c;

    public static final int switch_sound = 0x7f090251;

    public static final int topscore = 0x7f090278;

    public static final int tv_coins = 0x7f090282;

    public static final int tv_comment = 0x7f090283;

    public static final int tv_content = 0x7f090284;

    public static final int tv_date = 0x7f090285;

    public static final int tv_elapsed_time = 0x7f090286;

    public static final int tv_level = 0x7f090287;

    public static final int tv_level_name = 0x7f090288;

    public static final int tv_looser = 0x7f090289;

    public static final int tv_message = 0x7f09028a;

    public static final int tv_more_title = 0x7f09028b;

    public static final int tv_name = 0x7f09028c;

    public static final int tv_no = 0x7f09028d;

    public static final int tv_ongoing_title = 0x7f09028e;

    public static final int tv_player1 = 0x7f09028f;

    public static final int tv_player2 = 0x7f090290;

    public static final int tv_player_id = 0x7f090291;

    public static final int tv_player_name = 0x7f090292;

    public static final int tv_policy = 0x7f090293;

    public static final int tv_premium = 0x7f090294;

    public static final int tv_profile1 = 0x7f090295;

    public static final int tv_profile2 = 0x7f090296;

    public static final int tv_question = 0x7f090297;

    public static final int tv_recent_title = 0x7f090298;

    public static final int tv_result = 0x7f090299;

    public static final int tv_result_score = 0x7f09029a;

    public static final int tv_round1 = 0x7f09029b;

    public static final int tv_round2 = 0x7f09029c;

    public static final int tv_round3 = 0x7f09029d;

    public static final int tv_round_name = 0x7f09029e;

    public static final int tv_score = 0x7f09029f;

    public static final int tv_status = 0x7f0902a0;

    public static final int tv_terms = 0x7f0902a1;

    public static final int tv_theme = 0x7f0902a2;

    public static final int tv_title = 0x7f0902a3;

    public static final int tv_winner = 0x7f0902a4;

    public static final int tv_your_title = 0x7f0902a5;

    public static final int version = 0x7f0902ab;

    private id() {}
  }

  public static final class layout {
    public static final int activity_about = 0x7f0c001c;

    public static final int activity_admin = 0x7f0c001d;

    public static final int activity_auth = 0x7f0c001e;

    public static final int activity_challenge_invite = 0x7f0c001f;

    public static final int activity_challenge_quiz = 0x7f0c0020;

    public static final int activity_challenge_score = 0x7f0c0021;

    public static final int activity_level = 0x7f0c0022;

    public static final int activity_main = 0x7f0c0023;

    public static final int activity_settings = 0x7f0c0024;

    public static final int activity_single_quiz = 0x7f0c0025;

    public static final int activity_splash = 0x7f0c0026;

    public static final int activity_upgrade_premium = 0x7f0c0027;

    public static final int ad_unified_notifications = 0x7f0c0028;

    public static final int ad_unified_player = 0x7f0c0029;

    public static final int challenge_round_score = 0x7f0c0031;

    public static final int coin = 0x7f0c0032;

    public static final int dialog_avatars = 0x7f0c0043;

    public static final int dialog_coin_progress = 0x7f0c0044;

    public static final int dialog_edit_name = 0x7f0c0045;

    public static final int dialog_lock_info = 0x7f0c0046;

    public static final int dialog_profile = 0x7f0c0047;

    public static final int dialog_progress = 0x7f0c0048;

    public static final int dialog_spend_coins = 0x7f0c0049;

    public static final int dialog_video_ad_progress = 0x7f0c004a;

    public static final int dialog_view_request = 0x7f0c004b;

    public static final int fragment_home = 0x7f0c004c;

    public static final int fragment_leaderboard = 0x7f0c004d;

    public static final int fragment_more = 0x7f0c004e;

    public static final int fragment_notifications = 0x7f0c004f;

    public static final int list_avatars = 0x7f0c0051;

    public static final int list_level = 0x7f0c0052;

    public static final int list_more = 0x7f0c0053;

    public static final int list_notifications = 0x7f0c0054;

    public static final int list_ongoing_challenge = 0x7f0c0055;

    public static final int list_players = 0x7f0c0056;

    public static final int list_ranking = 0x7f0c0057;

    public static final int list_recently_complete = 0x7f0c0058;

    public static final int list_request = 0x7f0c0059;

    public static final int place_holder_level = 0x7f0c009e;

    public static final int place_holder_ongoing = 0x7f0c009f;

    public static final int single_quiz_score_card = 0x7f0c00a3;

    private layout() {}
  }

  public static final class menu {
    public static final int bottom_nav_menu = 0x7f0e0000;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;

    public static final int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class navigation {
    public static final int mobile_navigation = 0x7f100000;

    private navigation() {}
  }

  public static final class raw {
    public static final int anim_coin = 0x7f120000;

    public static final int anim_progress = 0x7f120001;

    public static final int anim_score = 0x7f120002;

    public static final int anim_watch_video = 0x7f120003;

    public static final int auth_anim = 0x7f120004;

    public static final int click = 0x7f120005;

    public static final int completed = 0x7f120006;

    public static final int finish = 0x7f120007;

    public static final int finish_all = 0x7f120008;

    public static final int wrong = 0x7f12000a;

    private raw() {}
  }

  public static final class string {
    public static final int ad_attribution = 0x7f13001b;

    public static final int admob_app_id = 0x7f13001c;

    public static final int app_link = 0x7f13001e;

    public static final int app_name = 0x7f13001f;

    public static final int challenge_interstial = 0x7f130028;

    public static final int challenge_quiz_reward = 0x7f130029;

    public static final int challenge_score_banner = 0x7f13002a;

    public static final int default_web_client_id = 0x7f130042;

    public static final int gcm_defaultSenderId = 0x7f13004c;

    public static final int google_api_key = 0x7f13004d;

    public static final int google_app_id = 0x7f13004e;

    public static final int google_crash_reporting_api_key = 0x7f13004f;

    public static final int google_storage_bucket = 0x7f130050;

    public static final int home_banner = 0x7f130052;

    public static final int level_footer_banner = 0x7f130055;

    public static final int level_interstrial = 0x7f130056;

    public static final int native_home = 0x7f1300ba;

    public static final int native_notifications = 0x7f1300bc;

    public static final int player_native = 0x7f1300cb;

    public static final int project_id = 0x7f1300cc;

    public static final int single_quiz_reward = 0x7f1300da;

    private string() {}
  }

  public static final class style {
    public static final int BottomNavigationView = 0x7f140119;

    public static final int BottomNavigationView_Active = 0x7f14011a;

    public static final int DialogAnimation = 0x7f14011e;

    public static final int FadeAnimation = 0x7f14011f;

    public static final int PushUpAnimation = 0x7f140151;

    public static final int Theme_GkQuizTamilMultiplayer = 0x7f140231;

    public static final int Theme_GkQuizTamilMultiplayer_AdAttribution = 0x7f140232;

    public static final int coinAnimation = 0x7f140462;

    public static final int coinNew2Animation = 0x7f140463;

    public static final int scoreAnimation = 0x7f140464;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f160000;

    public static final int data_extraction_rules = 0x7f160001;

    private xml() {}
  }
}
