package rabbit.game;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int contents_text = 2131034112;
        public static final int encode_view = 2131034113;
        public static final int help_button_view = 2131034114;
        public static final int help_view = 2131034115;
        public static final int possible_result_points = 2131034116;
        public static final int result_image_border = 2131034117;
        public static final int result_minor_text = 2131034118;
        public static final int result_points = 2131034119;
        public static final int result_text = 2131034120;
        public static final int result_view = 2131034121;
        public static final int sbc_header_text = 2131034122;
        public static final int sbc_header_view = 2131034123;
        public static final int sbc_layout_view = 2131034125;
        public static final int sbc_list_item = 2131034124;
        public static final int sbc_page_number_text = 2131034126;
        public static final int sbc_snippet_text = 2131034127;
        public static final int share_text = 2131034128;
        public static final int status_text = 2131034130;
        public static final int status_view = 2131034129;
        public static final int transparent = 2131034131;
        public static final int viewfinder_frame = 2131034132;
        public static final int viewfinder_laser = 2131034133;
        public static final int viewfinder_mask = 2131034134;
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class id {
        public static final int auto_focus = 2131099648;
        public static final int barcode_image_view = 2131099658;
        public static final int contents_supplement_text_view = 2131099668;
        public static final int contents_text_view = 2131099667;
        public static final int decode = 2131099649;
        public static final int decode_failed = 2131099650;
        public static final int decode_succeeded = 2131099651;
        public static final int format_text_view = 2131099660;
        public static final int format_text_view_label = 2131099659;
        public static final int meta_text_view = 2131099666;
        public static final int meta_text_view_label = 2131099665;
        public static final int preview_view = 2131099655;
        public static final int quit = 2131099652;
        public static final int restart_preview = 2131099653;
        public static final int result_button_view = 2131099669;
        public static final int result_view = 2131099657;
        public static final int return_scan_result = 2131099654;
        public static final int status_view = 2131099670;
        public static final int time_text_view = 2131099664;
        public static final int time_text_view_label = 2131099663;
        public static final int type_text_view = 2131099662;
        public static final int type_text_view_label = 2131099661;
        public static final int viewfinder_view = 2131099656;
    }

    public static final class layout {
        public static final int capture = 2130903040;
        public static final int main = 2130903041;
    }

    public static final class raw {
        public static final int click = 2130968576;
        public static final int failed = 2130968577;
        public static final int hit_bad = 2130968578;
        public static final int hit_good = 2130968579;
        public static final int out = 2130968580;
        public static final int play_bg = 2130968581;
        public static final int title_bg = 2130968582;
        public static final int win = 2130968583;
    }

    public static final class string {
        public static final int app_name = 2131165185;
        public static final int hello = 2131165184;
        public static final int msg_bulk_mode_scanned = 2131165186;
        public static final int msg_camera_framework_bug = 2131165187;
        public static final int msg_default_contents = 2131165188;
        public static final int msg_default_format = 2131165189;
        public static final int msg_default_meta = 2131165190;
        public static final int msg_default_mms_subject = 2131165191;
        public static final int msg_default_status = 2131165192;
        public static final int msg_default_time = 2131165193;
        public static final int msg_default_type = 2131165194;
        public static final int msg_encode_barcode_failed = 2131165195;
        public static final int msg_encode_contents_failed = 2131165196;
        public static final int msg_intent_failed = 2131165197;
        public static final int msg_loading_apps = 2131165198;
        public static final int msg_not_our_results = 2131165199;
        public static final int msg_redirect = 2131165200;
        public static final int msg_sbc_book_not_searchable = 2131165201;
        public static final int msg_sbc_failed = 2131165202;
        public static final int msg_sbc_no_page_returned = 2131165203;
        public static final int msg_sbc_page = 2131165204;
        public static final int msg_sbc_searching_book = 2131165205;
        public static final int msg_sbc_snippet_unavailable = 2131165206;
        public static final int msg_sbc_unknown_page = 2131165207;
        public static final int msg_share_explanation = 2131165208;
        public static final int msg_share_subject_line = 2131165209;
        public static final int msg_share_text = 2131165210;
        public static final int msg_unmount_usb = 2131165211;
    }

    public static final class styleable {
        public static final int[] attrIds = new int[0];
    }
}
