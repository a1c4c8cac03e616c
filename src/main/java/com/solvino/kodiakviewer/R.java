package com.solvino.kodiakviewer;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int random_fade=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_in_right=0x7f040003;
        public static final int slide_in_top=0x7f040004;
        public static final int slide_out_bottom=0x7f040005;
        public static final int slide_out_left=0x7f040006;
        public static final int slide_out_right=0x7f040007;
        public static final int welcome_fade_in=0x7f040008;
        public static final int welcome_fade_in_scale=0x7f040009;
        public static final int welcome_fade_out=0x7f04000a;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int animal1=0x7f020000;
        public static final int aperture_2=0x7f020001;
        public static final int aperture_3=0x7f020002;
        public static final int back_button=0x7f020003;
        public static final int black_tintbox_progress=0x7f020004;
        public static final int buybutton=0x7f020005;
        public static final int camera_icon_blue=0x7f020006;
        public static final int camera_icon_white=0x7f020007;
        public static final int camera_name_and_arrow=0x7f020008;
        public static final int checkmark_icon=0x7f020009;
        public static final int help_bg=0x7f02000a;
        public static final int help_bg1=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int kodiak_1=0x7f02000d;
        public static final int kodiak_2=0x7f02000e;
        public static final int kodiak_3=0x7f02000f;
        public static final int kodiak_4=0x7f020010;
        public static final int kodiak_5=0x7f020011;
        public static final int kodiak_6=0x7f020012;
        public static final int kodiak_bg=0x7f020013;
        public static final int kodiak_logo=0x7f020014;
        public static final int more_btn=0x7f020015;
        public static final int navbar_black_tinbox=0x7f020016;
        public static final int next=0x7f020017;
        public static final int prev=0x7f020018;
        public static final int retailer_whitebox=0x7f020019;
        public static final int stat_sys_battery_0=0x7f02001a;
        public static final int stat_sys_battery_100=0x7f02001b;
        public static final int stat_sys_battery_20=0x7f02001c;
        public static final int stat_sys_battery_40=0x7f02001d;
        public static final int stat_sys_battery_60=0x7f02001e;
        public static final int stat_sys_battery_80=0x7f02001f;
        public static final int sync_icon=0x7f020020;
        public static final int sync_text=0x7f020021;
        public static final int white_copy_box=0x7f020022;
    }
    public static final class id {
        public static final int RadioButton01=0x7f090014;
        public static final int RadioButton02=0x7f090015;
        public static final int RadioButton03=0x7f090013;
        public static final int RadioButton04=0x7f090018;
        public static final int RadioButton05=0x7f090017;
        public static final int RadioButton06=0x7f090019;
        public static final int RadioButton07=0x7f09001f;
        public static final int RadioButton08=0x7f09001e;
        public static final int RadioButton09=0x7f09001d;
        public static final int RadioButton10=0x7f090030;
        public static final int RadioButton11=0x7f090031;
        public static final int TextView=0x7f090029;
        public static final int TextView01=0x7f090021;
        public static final int TextView02=0x7f09001c;
        public static final int TextView03=0x7f090032;
        public static final int TextView05=0x7f09002c;
        public static final int btnBack=0x7f090023;
        public static final int btnBuy=0x7f090039;
        public static final int btnCameraMode=0x7f090033;
        public static final int btnCameraOff=0x7f090025;
        public static final int btnCameraOn=0x7f090024;
        public static final int btnCameraVideo=0x7f090026;
        public static final int btnClear=0x7f090037;
        public static final int btnFormat=0x7f090028;
        public static final int btnImageSize=0x7f090011;
        public static final int btnListBack=0x7f090003;
        public static final int btnNext=0x7f090005;
        public static final int btnPirSens=0x7f090020;
        public static final int btnPrev=0x7f090004;
        public static final int btnSync=0x7f090022;
        public static final int btnVideoSize=0x7f09001a;
        public static final int container=0x7f090009;
        public static final int delete_btn=0x7f090007;
        public static final int first_fragment_root_id=0x7f090034;
        public static final int gimage=0x7f09003a;
        public static final int gridView=0x7f090036;
        public static final int ibGetBatteryPower=0x7f09002e;
        public static final int ibGetSDCardCap=0x7f09002b;
        public static final int imageView1=0x7f090038;
        public static final int lanuch=0x7f090000;
        public static final int linearLayout1=0x7f090027;
        public static final int list=0x7f09003b;
        public static final int list_item_string=0x7f090006;
        public static final int mGridView=0x7f090002;
        public static final int pager=0x7f090001;
        public static final int radio0=0x7f09000d;
        public static final int radio1=0x7f09000e;
        public static final int radio2=0x7f09000f;
        public static final int rgCameraMode=0x7f09002f;
        public static final int rgCameraVideo=0x7f09000c;
        public static final int rgImageSize=0x7f090012;
        public static final int rgPirSens=0x7f09001b;
        public static final int rgVideoSize=0x7f090016;
        public static final int section_label=0x7f09000b;
        public static final int swapfrag=0x7f090035;
        public static final int textView1=0x7f09000a;
        public static final int textView2=0x7f090010;
        public static final int tvBatteryPower=0x7f09002d;
        public static final int tvSDCardCap=0x7f09002a;
        public static final int view_btn=0x7f090008;
    }
    public static final class layout {
        public static final int activity_lanuch=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_smb_list=0x7f030002;
        public static final int camera_row=0x7f030003;
        public static final int fragment_camera_settings=0x7f030004;
        public static final int fragment_cameras=0x7f030005;
        public static final int fragment_container_cameras=0x7f030006;
        public static final int fragment_gallery=0x7f030007;
        public static final int fragment_main_dummy=0x7f030008;
        public static final int fragment_more=0x7f030009;
        public static final int fragment_more2=0x7f03000a;
        public static final int fragment_scan=0x7f03000b;
        public static final int fragment_smb_list=0x7f03000c;
        public static final int gallery_row=0x7f03000d;
        public static final int test_view=0x7f03000e;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int title_section1=0x7f060002;
        public static final int title_section2=0x7f060003;
        public static final int title_section3=0x7f060004;
        public static final int title_section4=0x7f060005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
