package com.mirifen.app;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
    public static final class styleable {
        /**
         * @see #PullToRefresh_ptrAdapterViewBackground
         * @see #PullToRefresh_ptrAnimationStyle
         * @see #PullToRefresh_ptrDrawable
         * @see #PullToRefresh_ptrDrawableBottom
         * @see #PullToRefresh_ptrDrawableEnd
         * @see #PullToRefresh_ptrDrawableStart
         * @see #PullToRefresh_ptrDrawableTop
         * @see #PullToRefresh_ptrHeaderBackground
         * @see #PullToRefresh_ptrHeaderSubTextColor
         * @see #PullToRefresh_ptrHeaderTextAppearance
         * @see #PullToRefresh_ptrHeaderTextColor
         * @see #PullToRefresh_ptrListViewExtrasEnabled
         * @see #PullToRefresh_ptrMode
         * @see #PullToRefresh_ptrOverScroll
         * @see #PullToRefresh_ptrRefreshableViewBackground
         * @see #PullToRefresh_ptrRotateDrawableWhilePulling
         * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
         * @see #PullToRefresh_ptrShowIndicator
         * @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };

        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link com.mirifen.app.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         *
         * @attr name com.mirifen.app:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    };
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;

        public static final int AppTheme=0x7f060001;

        public static final int CustomWindowTitleBackground=0x7f060002;

        public static final int CustomWindowTitleBackgroundPhoto=0x7f060003;

        public static final int Theme_Translucent=0x7f060004;

        public static final int style_share_btn=0x7f060005;

        public static final int test=0x7f060006;

        public static final int test_photo=0x7f060007;

    };
    public static final class string {
        public static final int app_name=0x7f050006;

        public static final int avatar_description=0x7f050007;

        public static final int back=0x7f050008;

        public static final int errcode_cancel=0x7f050009;

        public static final int errcode_deny=0x7f05000a;

        public static final int errcode_success=0x7f05000b;

        public static final int errcode_unknown=0x7f05000c;

        public static final int fx_title=0x7f05000d;

        public static final int fx_title_1=0x7f05000e;

        public static final int fx_title_2=0x7f05000f;

        public static final int fx_title_3=0x7f050010;

        public static final int fx_title_4=0x7f050011;

        public static final int fx_title_cancel=0x7f050012;

        public static final int pull_to_refresh_from_bottom_pull_label=0x7f050003;

        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f050004;

        public static final int pull_to_refresh_from_bottom_release_label=0x7f050005;

        public static final int pull_to_refresh_pull_label=0x7f050000;

        public static final int pull_to_refresh_refreshing_label=0x7f050001;

        public static final int pull_to_refresh_release_label=0x7f050002;

    };
    public static final class layout {
        public static final int activity=0x7f030000;

        public static final int activity_detail=0x7f030001;

        public static final int activity_detail_join_ok=0x7f030002;

        public static final int activity_items=0x7f030003;

        public static final int activity_join=0x7f030004;

        public static final int base_items_load=0x7f030005;

        public static final int base_list=0x7f030006;

        public static final int base_list_items_footer_80=0x7f030007;

        public static final int base_list_items_list_tag=0x7f030008;

        public static final int base_list_items_sep_10=0x7f030009;

        public static final int base_list_items_sep_20=0x7f03000a;

        public static final int base_list_items_simple=0x7f03000b;

        public static final int base_list_items_simple_for_index=0x7f03000c;

        public static final int base_list_items_tag_25=0x7f03000d;

        public static final int base_list_refresh=0x7f03000e;

        public static final int car_detail=0x7f03000f;

        public static final int car_detail_shop_items_input_right=0x7f030010;

        public static final int car_index2_items=0x7f030011;

        public static final int car_index2_items_list_tag=0x7f030012;

        public static final int car_index2_pingxing_items=0x7f030013;

        public static final int car_index2_pingxing_items_list_tag=0x7f030014;

        public static final int car_items=0x7f030015;

        public static final int car_key_word=0x7f030016;

        public static final int car_key_word_items=0x7f030017;

        public static final int car_list=0x7f030018;

        public static final int car_list2_items=0x7f030019;

        public static final int car_list_pingxing=0x7f03001a;

        public static final int car_list_tishi_items=0x7f03001b;

        public static final int car_search_items_hot=0x7f03001c;

        public static final int city=0x7f03001d;

        public static final int city_items_simple=0x7f03001e;

        public static final int dropdown_tab_button=0x7f03001f;

        public static final int guide=0x7f030020;

        public static final int guide_1=0x7f030021;

        public static final int history_items=0x7f030022;

        public static final int history_items_title=0x7f030023;

        public static final int loading=0x7f030024;

        public static final int loading2=0x7f030025;

        public static final int main=0x7f030026;

        public static final int photo_large=0x7f030027;

        public static final int pingxingjinkou=0x7f030028;

        public static final int pinpai=0x7f030029;

        public static final int pinpai_items=0x7f03002a;

        public static final int pinpai_items_hot=0x7f03002b;

        public static final int pinpai_items_hot_items=0x7f03002c;

        public static final int pinpai_items_top=0x7f03002d;

        public static final int province_items_children=0x7f03002e;

        public static final int province_items_parent=0x7f03002f;

        public static final int province_list=0x7f030030;

        public static final int pull_to_refresh_header_horizontal=0x7f030031;

        public static final int pull_to_refresh_header_vertical=0x7f030032;

        public static final int share=0x7f030033;

        public static final int splash=0x7f030034;

        public static final int tiaojian=0x7f030035;

        public static final int title=0x7f030036;

        public static final int title_2=0x7f030037;

        public static final int title_3=0x7f030038;

        public static final int title_car_search=0x7f030039;

        public static final int title_photo=0x7f03003a;

        public static final int user_detail=0x7f03003b;

        public static final int user_detail_base=0x7f03003c;

        public static final int user_detail_base_items_sep=0x7f03003d;

        public static final int user_detail_base_items_tel=0x7f03003e;

        public static final int user_detail_base_items_title=0x7f03003f;

        public static final int user_detail_base_items_web=0x7f030040;

        public static final int user_detail_car_items=0x7f030041;

        public static final int user_detail_items_activity=0x7f030042;

        public static final int user_detail_items_header=0x7f030043;

        public static final int user_detail_items_title=0x7f030044;

    };
    public static final class id {
        public static final int LoadingProgressBar=0x7f090070;

        public static final int auth_img_1=0x7f09003e;

        public static final int auth_text_1=0x7f090049;

        public static final int auth_text_2=0x7f09004a;

        public static final int auth_text_3=0x7f09004b;

        public static final int both=0x7f090003;

        public static final int carText=0x7f090029;

        public static final int chooseButton1=0x7f090054;

        public static final int chooseButton2=0x7f090055;

        public static final int chooseButton3=0x7f09005f;

        public static final int disabled=0x7f090004;

        public static final int dropdownList1=0x7f090057;

        public static final int dropdownList2=0x7f09005a;

        public static final int dropdownList3=0x7f090060;

        public static final int finishText1=0x7f090059;

        public static final int finishText2=0x7f09005c;

        public static final int finishText3=0x7f090062;

        public static final int fl_inner=0x7f090082;

        public static final int flip=0x7f09000a;

        public static final int float_letter=0x7f09007d;

        public static final int gridview=0x7f090000;

        public static final int imageView=0x7f090065;

        public static final int imageView1=0x7f090051;

        public static final int imageView2=0x7f090052;

        public static final int itemActImg=0x7f090025;

        public static final int itemAddImg=0x7f09004c;

        public static final int itemAddress=0x7f090097;

        public static final int itemAvatar=0x7f09003c;

        public static final int itemAvatarBg=0x7f090099;

        public static final int itemButton=0x7f090012;

        public static final int itemCity=0x7f09004d;

        public static final int itemClearImg=0x7f090093;

        public static final int itemClose=0x7f090064;

        public static final int itemColor=0x7f090045;

        public static final int itemConfig=0x7f090048;

        public static final int itemContent=0x7f09002c;

        public static final int itemContent2=0x7f090032;

        public static final int itemFenXiang=0x7f090091;

        public static final int itemGrid=0x7f090050;

        public static final int itemIcon1=0x7f09009a;

        public static final int itemImage=0x7f09007f;

        public static final int itemImg=0x7f090010;

        public static final int itemImg1=0x7f09006b;

        public static final int itemImg2=0x7f09006c;

        public static final int itemIntroduce=0x7f09009b;

        public static final int itemList=0x7f090038;

        public static final int itemMsg=0x7f090037;

        public static final int itemName=0x7f09003d;

        public static final int itemNumber=0x7f09005e;

        public static final int itemPdate=0x7f09004e;

        public static final int itemPhone=0x7f090041;

        public static final int itemPhoneText=0x7f09009d;

        public static final int itemPic1=0x7f09006d;

        public static final int itemPrice=0x7f090044;

        public static final int itemPriceShow=0x7f090047;

        public static final int itemPriceShowTitle=0x7f090046;

        public static final int itemSep=0x7f09009e;

        public static final int itemTime=0x7f090027;

        public static final int itemTitle=0x7f090026;

        public static final int itemTitle1=0x7f090081;

        public static final int itemTitle2=0x7f090031;

        public static final int itemTitle3=0x7f090042;

        public static final int itemTitle4=0x7f09006e;

        public static final int itemUnit=0x7f09002d;

        public static final int itemUnit2=0x7f090033;

        public static final int layout=0x7f09002a;

        public static final int layout2=0x7f09002f;

        public static final int layout_1=0x7f090015;

        public static final int layout_2=0x7f090017;

        public static final int layout_3=0x7f09001a;

        public static final int layout_4=0x7f09001d;

        public static final int layout_5=0x7f090020;

        public static final int layout_City=0x7f090079;

        public static final int layout_action=0x7f09003b;

        public static final int layout_add=0x7f09009c;

        public static final int layout_area=0x7f090066;

        public static final int layout_auth_1=0x7f090096;

        public static final int layout_bg=0x7f090068;

        public static final int layout_content=0x7f090095;

        public static final int layout_down=0x7f090058;

        public static final int layout_down2=0x7f09005b;

        public static final int layout_down3=0x7f090061;

        public static final int layout_header=0x7f090098;

        public static final int layout_image=0x7f090028;

        public static final int layout_no=0x7f09000f;

        public static final int layout_root=0x7f09000c;

        public static final int layout_se=0x7f090077;

        public static final int layout_tag=0x7f090080;

        public static final int layout_tishi=0x7f090063;

        public static final int layout_title=0x7f090013;

        public static final int layout_title1=0x7f09008a;

        public static final int layout_title11=0x7f09004f;

        public static final int layout_title2=0x7f090074;

        public static final int leftButton=0x7f09008e;

        public static final int line=0x7f090043;

        public static final int line1=0x7f09002e;

        public static final int line2=0x7f09003a;

        public static final int list0=0x7f090076;

        public static final int list1=0x7f09000e;

        public static final int list2=0x7f090067;

        public static final int mWebView=0x7f090094;

        public static final int main_root=0x7f090072;

        public static final int manualOnly=0x7f090005;

        public static final int mask=0x7f090056;

        public static final int more_Img=0x7f09007b;

        public static final int myListItem=0x7f090024;

        public static final int nextStep=0x7f090039;

        public static final int okTitle=0x7f090014;

        public static final int progressBar=0x7f09000d;

        public static final int progressBar0=0x7f090075;

        public static final int progressBar1=0x7f09008c;

        public static final int progressBar2=0x7f090036;

        public static final int pullDownFromTop=0x7f090006;

        public static final int pullFromEnd=0x7f090007;

        public static final int pullFromStart=0x7f090008;

        public static final int pullUpFromBottom=0x7f090009;

        public static final int pull_to_refresh_image=0x7f090083;

        public static final int pull_to_refresh_progress=0x7f090084;

        public static final int pull_to_refresh_sub_text=0x7f090086;

        public static final int pull_to_refresh_text=0x7f090085;

        public static final int recorder_ring=0x7f09006f;

        public static final int rightButton=0x7f09008f;

        public static final int rightText=0x7f090090;

        public static final int rotate=0x7f09000b;

        public static final int scrollview=0x7f090001;

        public static final int searchButton=0x7f09007c;

        public static final int searchKey=0x7f090092;

        public static final int secondR=0x7f090071;

        public static final int selectedImg=0x7f09005d;

        public static final int sep=0x7f09002b;

        public static final int sep2=0x7f090030;

        public static final int sep3=0x7f090034;

        public static final int shareButton1=0x7f090087;

        public static final int shareButton2=0x7f090088;

        public static final int shareCancel=0x7f090089;

        public static final int slideBarIndex=0x7f09007e;

        public static final int tabs=0x7f090053;

        public static final int telButton=0x7f090040;

        public static final int text1=0x7f090016;

        public static final int text2=0x7f090019;

        public static final int text3=0x7f09001c;

        public static final int text4=0x7f09001f;

        public static final int text5=0x7f090022;

        public static final int textView=0x7f090069;

        public static final int tishiText=0x7f090035;

        public static final int title=0x7f09008d;

        public static final int title0=0x7f090078;

        public static final int title1=0x7f09008b;

        public static final int title2=0x7f090018;

        public static final int title3=0x7f09001b;

        public static final int title4=0x7f09001e;

        public static final int title5=0x7f090021;

        public static final int title_Img=0x7f09007a;

        public static final int tjButton=0x7f090023;

        public static final int userButton=0x7f09003f;

        public static final int viewPager=0x7f09006a;

        public static final int view_pager=0x7f090073;

        public static final int webView=0x7f090011;

        public static final int webview=0x7f090002;

    };
    public static final class drawable {
        public static final int act_img=0x7f020000;

        public static final int act_no=0x7f020001;

        public static final int arrow_icon=0x7f020002;

        public static final int baoming_bg=0x7f020003;

        public static final int base=0x7f020004;

        public static final int base_phone=0x7f020005;

        public static final int car_list_dingwei=0x7f020006;

        public static final int car_list_filter_check=0x7f020007;

        public static final int car_list_tishi=0x7f020008;

        public static final int car_phone=0x7f020009;

        public static final int car_xuan=0x7f02000a;

        public static final int city_more=0x7f02000b;

        public static final int default_ptr_flip=0x7f02000c;

        public static final int default_ptr_rotate=0x7f02000d;

        public static final int detail_phone_btn=0x7f02000e;

        public static final int down_but=0x7f02000f;

        public static final int filter_close=0x7f020010;

        public static final int grid_item_bg=0x7f020011;

        public static final int guide_img1=0x7f020012;

        public static final int guide_img2=0x7f020013;

        public static final int ic_dropdown_actived=0x7f020014;

        public static final int ic_dropdown_normal=0x7f020015;

        public static final int ic_launcher=0x7f020016;

        public static final int index_hot=0x7f020017;

        public static final int index_title_logo=0x7f020018;

        public static final int indicator_arrow=0x7f020019;

        public static final int indicator_bg_bottom=0x7f02001a;

        public static final int indicator_bg_top=0x7f02001b;

        public static final int list_item_bg=0x7f02001c;

        public static final int list_item_bg2=0x7f02001d;

        public static final int loading=0x7f02001e;

        public static final int nav_bak_black=0x7f02001f;

        public static final int nav_btn_back=0x7f020020;

        public static final int nav_btn_back_on=0x7f020021;

        public static final int ok=0x7f020022;

        public static final int ok_line=0x7f020023;

        public static final int pls_talk=0x7f020024;

        public static final int pseries_default=0x7f020025;

        public static final int search=0x7f020026;

        public static final int search_clear=0x7f020027;

        public static final int search_icon=0x7f020028;

        public static final int search_pic_input_2=0x7f020029;

        public static final int selector_back=0x7f02002a;

        public static final int selector_btn_fx_icon_1=0x7f02002b;

        public static final int selector_btn_fx_icon_2=0x7f02002c;

        public static final int selector_btn_fx_icon_3=0x7f02002d;

        public static final int selector_btn_fx_icon_4=0x7f02002e;

        public static final int selector_font=0x7f02002f;

        public static final int selector_grid_bg=0x7f020030;

        public static final int shape_btn_blue=0x7f020031;

        public static final int shape_btn_red=0x7f020032;

        public static final int shape_btn_search=0x7f020033;

        public static final int shape_btn_stroke=0x7f020034;

        public static final int shape_btn_userbg=0x7f020035;

        public static final int shape_btn_while=0x7f020036;

        public static final int shape_btn_yellow=0x7f020037;

        public static final int shape_btn_yellow_300=0x7f020038;

        public static final int shape_float_letter=0x7f020039;

        public static final int shape_ok_bg=0x7f02003a;

        public static final int shape_ok_bg2=0x7f02003b;

        public static final int shape_search_btn=0x7f02003c;

        public static final int share_bg=0x7f02003d;

        public static final int share_btn_cancel=0x7f02003e;

        public static final int share_icon_1=0x7f02003f;

        public static final int share_icon_1_on=0x7f020040;

        public static final int share_icon_2=0x7f020041;

        public static final int share_icon_2_on=0x7f020042;

        public static final int share_icon_3=0x7f020043;

        public static final int share_icon_3_on=0x7f020044;

        public static final int share_icon_4=0x7f020045;

        public static final int share_icon_4_o=0x7f020046;

        public static final int share_img=0x7f020047;

        public static final int splash_bg=0x7f020048;

        public static final int splash_button=0x7f020049;

        public static final int splash_footer=0x7f02004a;

        public static final int splash_title=0x7f02004b;

        public static final int tab_icon_1=0x7f02004c;

        public static final int tab_icon_1_o=0x7f02004d;

        public static final int tab_icon_2=0x7f02004e;

        public static final int tab_icon_2_o=0x7f02004f;

        public static final int tab_icon_3=0x7f020050;

        public static final int tab_icon_3_o=0x7f020051;

        public static final int tab_icon_4=0x7f020052;

        public static final int tab_icon_4_o=0x7f020053;

        public static final int tab_icon_5=0x7f020054;

        public static final int tab_icon_5_o=0x7f020055;

        public static final int tubiao_bg=0x7f020056;

        public static final int user_av_img=0x7f020057;

        public static final int user_bg=0x7f020058;

        public static final int user_dingwei=0x7f020059;

        public static final int user_icon1=0x7f02005a;

        public static final int user_icon2=0x7f02005b;

        public static final int user_icon3=0x7f02005c;

        public static final int user_phone=0x7f02005d;

        public static final int user_phone_bg=0x7f02005e;

        public static final int user_tubg=0x7f02005f;

    };
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f080000;

        public static final int header_footer_top_bottom_padding=0x7f080001;

        public static final int indicator_corner_radius=0x7f080002;

        public static final int indicator_internal_padding=0x7f080003;

        public static final int indicator_right_padding=0x7f080004;

    };
    public static final class color {
        public static final int bg_blue2=0x7f070000;

        public static final int close_font=0x7f070001;

        public static final int close_gray=0x7f070002;

        public static final int font_black=0x7f070003;

        public static final int font_blue=0x7f070004;

        public static final int font_gray=0x7f070005;

        public static final int font_gray2=0x7f070006;

        public static final int font_gray3=0x7f070007;

        public static final int font_red=0x7f070008;

        public static final int hint_color=0x7f070009;

        public static final int list_bg=0x7f07000a;

        public static final int list_item_pressed=0x7f07000b;

        public static final int list_sep_gray=0x7f07000c;

        public static final int nav_blue=0x7f07000d;

        public static final int tab_font=0x7f07000e;

        public static final int tab_font_o=0x7f07000f;

        public static final int title_bg=0x7f070010;

        public static final int title_sep_bg=0x7f070011;

        public static final int transparent=0x7f070012;

        public static final int transparent_background=0x7f070013;

        public static final int white=0x7f070014;

    };
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;

        public static final int ptrAnimationStyle=0x7f01000c;

        public static final int ptrDrawable=0x7f010006;

        public static final int ptrDrawableBottom=0x7f010012;

        public static final int ptrDrawableEnd=0x7f010008;

        public static final int ptrDrawableStart=0x7f010007;

        public static final int ptrDrawableTop=0x7f010011;

        public static final int ptrHeaderBackground=0x7f010001;

        public static final int ptrHeaderSubTextColor=0x7f010003;

        public static final int ptrHeaderTextAppearance=0x7f01000a;

        public static final int ptrHeaderTextColor=0x7f010002;

        public static final int ptrListViewExtrasEnabled=0x7f01000e;

        public static final int ptrMode=0x7f010004;

        public static final int ptrOverScroll=0x7f010009;

        public static final int ptrRefreshableViewBackground=0x7f010000;

        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;

        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;

        public static final int ptrShowIndicator=0x7f010005;

        public static final int ptrSubHeaderTextAppearance=0x7f01000b;

    };
    public static final class anim {
        public static final int dropdown_in=0x7f040000;

        public static final int dropdown_out=0x7f040001;

        public static final int slide_in_from_bottom=0x7f040002;

        public static final int slide_in_from_top=0x7f040003;

        public static final int slide_out_to_bottom=0x7f040004;

        public static final int slide_out_to_top=0x7f040005;

    };
}
