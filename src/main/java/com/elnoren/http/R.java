package com.elnoren.http;

public final class R {
    public static final class attr {
        public static final int animAngle=0x7f01000a;
        public static final int animZ=0x7f010009;
        public static final int animationDuration=0x7f010007;
        public static final int cellHSpan=0x7f010019;
        public static final int cellVSpan=0x7f01001a;
        public static final int cellX=0x7f010017;
        public static final int cellY=0x7f010018;
        public static final int columnWidth=0x7f010000;
        public static final int dynamic=0x7f010004;
        public static final int fadeColor=0x7f010014;
        public static final int frame=0x7f010011;
        public static final int heightPercentToParent=0x7f010013;
        public static final int horizontalSpacing=0x7f010001;
        public static final int icon=0x7f01000d;
        public static final int itemId=0x7f01000c;
        public static final int label=0x7f01000e;
        public static final int landscapeCellHSpan=0x7f010021;
        public static final int landscapeCellVSpan=0x7f010022;
        public static final int landscapeCellX=0x7f01001f;
        public static final int landscapeCellY=0x7f010020;
        public static final int longAxisCells=0x7f010016;
        public static final int numColumns=0x7f010003;
        public static final int originZ=0x7f010006;
        public static final int portraitCellHSpan=0x7f01001d;
        public static final int portraitCellVSpan=0x7f01001e;
        public static final int portraitCellX=0x7f01001b;
        public static final int portraitCellY=0x7f01001c;
        public static final int selected=0x7f01000f;
        public static final int shortAxisCells=0x7f010015;
        public static final int tabLayout=0x7f010010;
        public static final int translateAnimationInterpolator=0x7f010002;
        public static final int verticalSpacing=0x7f01000b;
        public static final int widthPercentToParent=0x7f010012;
        public static final int zOrderOnTop=0x7f010005;
        public static final int zdeep=0x7f010008;
    }
    public static final class color {
        public static final int trans=0x7f070000;
        public static final int white=0x7f070001;
        public static final int gray=0x7f070002;
        public static final int black=0x7f070003;
    }
    public static final class drawable {
        public static final int loading_bg=0x7f020271;
        public static final int xlistview_arrow=0x7f0204ee;
    }
    public static final class id {
        public static final int glView=0x7f0b058b;
        public static final int pbLoading=0x7f0b008f;
        public static final int pbWait=0x7f0b00ad;
        public static final int tab_button_icon=0x7f0b0589;
        public static final int tab_button_label=0x7f0b058a;
        public static final int tvLoading=0x7f0b015c;
        public static final int xlistview_footer_content=0x7f0b02ca;
        public static final int xlistview_footer_hint_textview=0x7f0b02cc;
        public static final int xlistview_footer_progressbar=0x7f0b02cb;
        public static final int xlistview_header_arrow=0x7f0b02d1;
        public static final int xlistview_header_content=0x7f0b02cd;
        public static final int xlistview_header_hint_textview=0x7f0b02cf;
        public static final int xlistview_header_progressbar=0x7f0b02d2;
        public static final int xlistview_header_text=0x7f0b02ce;
        public static final int xlistview_header_time=0x7f0b02d0;
    }
    public static final class layout {
        public static final int ixlistview_footer=0x7f03011a;
        public static final int ixlistview_header=0x7f03011b;
        public static final int tab_button=0x7f0301e6;
        public static final int tab_host_activity=0x7f0301e8;
        public static final int wait_circle_bar=0x7f030207;
        public static final int wait_circle_bar_with_text=0x7f030208;
    }
    public static final class string {
        public static final int loading_data_please_wait=0x7f080006;
        public static final int update_url=0x7f080007;
        public static final int xlistview_footer_hint_normal=0x7f080004;
        public static final int xlistview_footer_hint_ready=0x7f080005;
        public static final int xlistview_header_hint_loading=0x7f080002;
        public static final int xlistview_header_hint_normal=0x7f080000;
        public static final int xlistview_header_hint_ready=0x7f080001;
        public static final int xlistview_header_last_time=0x7f080003;
    }
    public static final class style {
        public static final int text_black=0x7f090005;
        public static final int text_black_11=0x7f090006;
        public static final int text_black_12=0x7f090007;
        public static final int text_black_13=0x7f090008;
        public static final int text_black_14=0x7f090009;
        public static final int text_black_15=0x7f09000a;
        public static final int text_white=0x7f090000;
        public static final int text_white_10=0x7f090001;
        public static final int text_white_14=0x7f090002;
        public static final int text_white_16=0x7f090003;
        public static final int text_white_18=0x7f090004;
        public static final int text_wood=0x7f09000e;
        public static final int text_wood_16=0x7f09000b;
        public static final int text_wood_dark=0x7f09000f;
        public static final int text_wood_dark_13=0x7f09000c;
        public static final int text_wood_dark_15=0x7f09000d;
        public static final int text_wood_dark_16=0x7f090010;
    }
    public static final class styleable {
        /** Attributes that can be used with a AbsAdapterView.
           @see #AbsAdapterView_android_minHeight
           @see #AbsAdapterView_android_minWidth
           @see #AbsAdapterView_columnWidth
           @see #AbsAdapterView_horizontalSpacing
           @see #AbsAdapterView_translateAnimationInterpolator
           @see #AbsAdapterView_numColumns
         */
        public static final int[] AbsAdapterView={
        	0x0101013f, 0x01010140, 0x7f010000, 0x7f010001,
        	0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minHeight}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name android:minHeight
        */
        public static final int AbsAdapterView_android_minHeight = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minWidth}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name android:minWidth
        */
        public static final int AbsAdapterView_android_minWidth = 0;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#columnWidth}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name com.elnoren.http:columnWidth
        */
        public static final int AbsAdapterView_columnWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#horizontalSpacing}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name com.elnoren.http:horizontalSpacing
        */
        public static final int AbsAdapterView_horizontalSpacing = 3;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#numColumns}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name com.elnoren.http:numColumns
        */
        public static final int AbsAdapterView_numColumns = 5;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#translateAnimationInterpolator}
          attribute's value can be found in the {@link #AbsAdapterView} array.
          @attr name com.elnoren.http:translateAnimationInterpolator
        */
        public static final int AbsAdapterView_translateAnimationInterpolator = 4;
        /** Attributes that can be used with a CellLayout.
           @see #CellLayout_longAxisCells
           @see #CellLayout_shortAxisCells
         */
        public static final int[] CellLayout={
        	0x7f010015, 0x7f010016
        };
        /** Attributes that can be used with a CellLayout_Layout.
           @see #CellLayout_Layout_cellHSpan
           @see #CellLayout_Layout_cellVSpan
           @see #CellLayout_Layout_cellX
           @see #CellLayout_Layout_cellY
           @see #CellLayout_Layout_landscapeCellHSpan
           @see #CellLayout_Layout_landscapeCellVSpan
           @see #CellLayout_Layout_landscapeCellX
           @see #CellLayout_Layout_landscapeCellY
           @see #CellLayout_Layout_portraitCellHSpan
           @see #CellLayout_Layout_portraitCellVSpan
           @see #CellLayout_Layout_portraitCellX
           @see #CellLayout_Layout_portraitCellY
         */
        public static final int[] CellLayout_Layout={
        	0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
        	0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
        	0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#cellHSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:cellHSpan
        */
        public static final int CellLayout_Layout_cellHSpan = 2;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#cellVSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:cellVSpan
        */
        public static final int CellLayout_Layout_cellVSpan = 3;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#cellX}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:cellX
        */
        public static final int CellLayout_Layout_cellX = 0;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#cellY}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:cellY
        */
        public static final int CellLayout_Layout_cellY = 1;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#landscapeCellHSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:landscapeCellHSpan
        */
        public static final int CellLayout_Layout_landscapeCellHSpan = 10;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#landscapeCellVSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:landscapeCellVSpan
        */
        public static final int CellLayout_Layout_landscapeCellVSpan = 11;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#landscapeCellX}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:landscapeCellX
        */
        public static final int CellLayout_Layout_landscapeCellX = 8;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#landscapeCellY}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:landscapeCellY
        */
        public static final int CellLayout_Layout_landscapeCellY = 9;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#portraitCellHSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:portraitCellHSpan
        */
        public static final int CellLayout_Layout_portraitCellHSpan = 6;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#portraitCellVSpan}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:portraitCellVSpan
        */
        public static final int CellLayout_Layout_portraitCellVSpan = 7;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#portraitCellX}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:portraitCellX
        */
        public static final int CellLayout_Layout_portraitCellX = 4;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#portraitCellY}
          attribute's value can be found in the {@link #CellLayout_Layout} array.
          @attr name com.elnoren.http:portraitCellY
        */
        public static final int CellLayout_Layout_portraitCellY = 5;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#longAxisCells}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.elnoren.http:longAxisCells
        */
        public static final int CellLayout_longAxisCells = 1;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#shortAxisCells}
          attribute's value can be found in the {@link #CellLayout} array.
          @attr name com.elnoren.http:shortAxisCells
        */
        public static final int CellLayout_shortAxisCells = 0;
        /** Attributes that can be used with a ExtAttribute.
           @see #ExtAttribute_fadeColor
         */
        public static final int[] ExtAttribute={
        	0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#fadeColor}
          attribute's value can be found in the {@link #ExtAttribute} array.
          @attr name com.elnoren.http:fadeColor
        */
        public static final int ExtAttribute_fadeColor = 0;
        /** Attributes that can be used with a GLViewSwitcher.
           @see #GLViewSwitcher_animationDuration
           @see #GLViewSwitcher_dynamic
           @see #GLViewSwitcher_originZ
           @see #GLViewSwitcher_zOrderOnTop
           @see #GLViewSwitcher_zdeep
         */
        public static final int[] GLViewSwitcher={
        	0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        	0x7f010008
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#animationDuration}
          attribute's value can be found in the {@link #GLViewSwitcher} array.
          @attr name com.elnoren.http:animationDuration
        */
        public static final int GLViewSwitcher_animationDuration = 3;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#dynamic}
          attribute's value can be found in the {@link #GLViewSwitcher} array.
          @attr name com.elnoren.http:dynamic
        */
        public static final int GLViewSwitcher_dynamic = 0;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#originZ}
          attribute's value can be found in the {@link #GLViewSwitcher} array.
          @attr name com.elnoren.http:originZ
        */
        public static final int GLViewSwitcher_originZ = 2;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #GLViewSwitcher} array.
          @attr name com.elnoren.http:zOrderOnTop
        */
        public static final int GLViewSwitcher_zOrderOnTop = 1;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#zdeep}
          attribute's value can be found in the {@link #GLViewSwitcher} array.
          @attr name com.elnoren.http:zdeep
        */
        public static final int GLViewSwitcher_zdeep = 4;
        /** Attributes that can be used with a GridView.
           @see #GridView_verticalSpacing
         */
        public static final int[] GridView={
        	0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#verticalSpacing}
          attribute's value can be found in the {@link #GridView} array.
          @attr name com.elnoren.http:verticalSpacing
        */
        public static final int GridView_verticalSpacing = 0;
        /** Attributes that can be used with a MaskView.
           @see #MaskView_frame
           @see #MaskView_heightPercentToParent
           @see #MaskView_widthPercentToParent
         */
        public static final int[] MaskView={
        	0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#frame}
          attribute's value can be found in the {@link #MaskView} array.
          @attr name com.elnoren.http:frame
        */
        public static final int MaskView_frame = 0;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#heightPercentToParent}
          attribute's value can be found in the {@link #MaskView} array.
          @attr name com.elnoren.http:heightPercentToParent
        */
        public static final int MaskView_heightPercentToParent = 2;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#widthPercentToParent}
          attribute's value can be found in the {@link #MaskView} array.
          @attr name com.elnoren.http:widthPercentToParent
        */
        public static final int MaskView_widthPercentToParent = 1;
        /** Attributes that can be used with a SliderViewSwitcher.
           @see #SliderViewSwitcher_animAngle
           @see #SliderViewSwitcher_animZ
         */
        public static final int[] SliderViewSwitcher={
        	0x7f010009, 0x7f01000a
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#animAngle}
          attribute's value can be found in the {@link #SliderViewSwitcher} array.
          @attr name com.elnoren.http:animAngle
        */
        public static final int SliderViewSwitcher_animAngle = 1;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#animZ}
          attribute's value can be found in the {@link #SliderViewSwitcher} array.
          @attr name com.elnoren.http:animZ
        */
        public static final int SliderViewSwitcher_animZ = 0;
        /** Attributes that can be used with a TabButton.
           @see #TabButton_icon
           @see #TabButton_itemId
           @see #TabButton_label
           @see #TabButton_selected
           @see #TabButton_tabLayout
         */
        public static final int[] TabButton={
        	0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
        	0x7f010010, 0x7f010043, 0x7f010044
        };
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#icon}
          attribute's value can be found in the {@link #TabButton} array.
          @attr name com.elnoren.http:icon
        */
        public static final int TabButton_icon = 1;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#itemId}
          attribute's value can be found in the {@link #TabButton} array.
          @attr name com.elnoren.http:itemId
        */
        public static final int TabButton_itemId = 0;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#label}
          attribute's value can be found in the {@link #TabButton} array.
          @attr name com.elnoren.http:label
        */
        public static final int TabButton_label = 2;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#selected}
          attribute's value can be found in the {@link #TabButton} array.
          @attr name com.elnoren.http:selected
        */
        public static final int TabButton_selected = 3;
        /**
          <p>This symbol is the offset where the {@link com.elnoren.http.R.attr#tabLayout}
          attribute's value can be found in the {@link #TabButton} array.
          @attr name com.elnoren.http:tabLayout
        */
        public static final int TabButton_tabLayout = 4;
    };
}
