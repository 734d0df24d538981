package com.norneVio.GDT;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f040000;

        public static final int AppTheme=0x7f040001;

        public static final int ResourceDetailsLabel=0x7f040005;

        public static final int ResourceDetailsLabel_Large=0x7f040006;

        public static final int ResourceDetailsLabel_Small=0x7f040007;

        public static final int ResourceStateButton=0x7f04000a;

        public static final int appRatingBarSmall=0x7f04000c;

    }
    public static final class drawable {
        public static final int gdt_app_ratingbar_small_layer=0x7f020070;

        public static final int gdt_divid_line=0x7f020071;
        public static final int gdt_free_download_icon=0x7f020072;
        public static final int gdt_install_icon=0x7f020073;
        public static final int gdt_installed_icon=0x7f020074;
        public static final int gdt_list_item_selector=0x7f020075;
        public static final int gdt_rate_star_small_half=0x7f020076;
        public static final int gdt_rate_star_small_off=0x7f020077;
        public static final int gdt_rate_star_small_on=0x7f020078;
        public static final int gdt_software_icon_bg=0x7f020079;
        public static final int gdt_update_icon=0x7f02007a;

    }
    public static final class id {
        public static final int app_category_size=0x7f070000;

        public static final int divid_line_id=0x7f070001;

        public static final int fload_id=0x7f070002;

        public static final int h_button_state=0x7f070003;
        public static final int h_ratingbar=0x7f070004;
        public static final int img_state_id=0x7f070005;
        public static final int label_app_name=0x7f070006;
        public static final int label_detail_id=0x7f070007;
        public static final int resource_icon=0x7f070008;
        public static final int resource_icon_id=0x7f070009;
        public static final int tv_state_id=0x7f07000a;

    }
    public static final class color {
        public static final int color_selector=0x7f060008;

        public static final int gdt_resource_item_other_selector=0x7f060039;

        public static final int gdt_resource_item_title_selector=0x7f06003a;

        /**  GDT 文本颜色 
         */
        public static final int resource_item_title_color=0x7f060022;

        public static final int text_small=0x7f06002c;

        public static final int white=0x7f060038;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;

        public static final int activity_vertical_margin=0x7f050001;

    }
    public static final class layout {
        public static final int gdt_resource_common_item=0x7f030004;

    }
}
