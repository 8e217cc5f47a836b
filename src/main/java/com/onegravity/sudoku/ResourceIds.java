/*
 * Holds int identifiers sorted by kind into nested classes: flags, a sound, animations, view ids,
 * an array, attributes, drawables, dimensions, layouts, menus, strings, styleable data and
 * integers. There are no methods and no state other than these constants. Each scalar field is a
 * public static final int set from a literal, so it is a compile-time constant that the compiler
 * copies into every class that reads it. Styleable is the one place where constants depend on each
 * other: its arrays list values equal to the Attr constants, and its index fields point into those
 * arrays.
 */
package com.onegravity.sudoku;

/**
 * This is a copy of the generated R class.
 */
public final class ResourceIds {

	/**
	 * Five flag identifiers with consecutive values from 2131361792 to 2131361796. They are
	 * declared by name, not by value, so source order and numeric order differ. Sorted by value
	 * they run IS_PLUS_VERSION (1792), IS_BRANDED_VERSION (1793), the flag declared first (1794),
	 * IS_DEPRECATED_VERSION (1795) and IS_SUDOKU_GRAB_N_PLAY (1796). Code must not rely on
	 * declaration order to mean numeric order.
	 */
	public static final class Bool {
		public static final int IS_AMAZON_VERSION = 2131361794;
		public static final int IS_BRANDED_VERSION = 2131361793;
		public static final int IS_DEPRECATED_VERSION = 2131361795;
		/**
		 * Although it is declared fourth, this is the lowest value of the five. A sort by value
		 * puts it first, and a sort by name puts it fourth.
		 */
		public static final int IS_PLUS_VERSION = 2131361792;
		public static final int IS_SUDOKU_GRAB_N_PLAY = 2131361796;
	}

	/**
	 * Has a single identifier. Because it is a compile-time constant, classes compiled against it
	 * hold the literal 2131099648 rather than a reference to this field. If the value changes
	 * here, those classes keep the old number until they are recompiled too.
	 */
	public static final class Sound {
		public static final int click = 2131099648;
	}

	/**
	 * The two identifiers are adjacent: zoom_enter is 2130968576 and zoom_exit is one higher at
	 * 2130968577. That step of one is only true of these literals and is not enforced, so code
	 * should name each constant rather than derive one from the other.
	 */
	public static final class Anim {
		public static final int zoom_enter = 2130968576;
		public static final int zoom_exit = 2130968577;
	}

	/**
	 * View identifiers. Several names here also appear in other nested classes with unrelated
	 * values. For example, Id.add_button is 2131689550 while Drawable2.add_button is 2130837505,
	 * and Id.empty is 2131689505 while Drawable2.empty is 2130837528. Both sides are plain int, so
	 * passing the wrong one compiles without complaint. The qualifying class name is the only
	 * thing that tells them apart.
	 */
	public static final class Id {
		/**
		 * The three about_ identifiers take adjacent values: version 2131689472, email 2131689473
		 * and website 2131689474. They are declared by name, so email appears first in source but
		 * is numerically one above version.
		 */
		public static final int about_email = 2131689473;
		public static final int about_version = 2131689472;
		public static final int about_website = 2131689474;
		public static final int ad = 2131689508;
		public static final int add_button = 2131689550;
		/**
		 * The back identifier (2131689493) is one above the ok identifier (2131689492), even
		 * though back is declared first. The pair differs only in its suffix.
		 */
		public static final int buttonHTMLBack = 2131689493;
		public static final int buttonHTMLOk = 2131689492;
		/**
		 * The nine digit buttons take consecutive values, from button_1 at 2131689495 up to
		 * button_9 at 2131689503. So button_n equals button_1 + (n - 1). For example, n = 5 gives
		 * 2131689495 + 4 = 2131689499, which is button_5. This holds only for these literals; the
		 * pencil and color buttons further down do not step evenly.
		 */
		public static final int button_1 = 2131689495;
		public static final int button_2 = 2131689496;
		public static final int button_3 = 2131689497;
		public static final int button_4 = 2131689498;
		public static final int button_5 = 2131689499;
		public static final int button_6 = 2131689500;
		public static final int button_7 = 2131689501;
		public static final int button_8 = 2131689502;
		public static final int button_9 = 2131689503;
		/**
		 * This view identifier (2131689535) is a different number from Strings.button_cancel
		 * (2131165827). Mixing the two compiles, so the qualifier decides which one is meant.
		 */
		public static final int button_cancel = 2131689535;
		/**
		 * The six control identifiers from here are numerically check 2131689530, erase
		 * 2131689531, undo 2131689532, save 2131689533, redo 2131689534 and cancel 2131689535.
		 * Their source order is alphabetical, so redo is declared before save and undo even though
		 * it is numerically above both.
		 */
		public static final int button_check = 2131689530;
		public static final int button_coloreraseall = 2131689585;
		public static final int button_colortoggle = 2131689566;
		/**
		 * The erase identifier (2131689531) is unrelated to Id.popup_erase (2131689506) and to
		 * Id.button_coloreraseall (2131689585). Only the names link these three.
		 */
		public static final int button_erase = 2131689531;
		public static final int button_hint = 2131689556;
		/**
		 * The pause identifier (2131689586) sits right after button_coloreraseall (2131689585) and
		 * just before widget_play (2131689587), far from the other control buttons around
		 * 2131689530. Range checks over the control buttons would miss it.
		 */
		public static final int button_pause = 2131689586;
		public static final int button_pencil = 2131689576;
		public static final int button_redo = 2131689534;
		public static final int button_save = 2131689533;
		public static final int button_undo = 2131689532;
		/**
		 * The color picker view and its two panels are adjacent: color_picker_view 2131689487,
		 * old_color_panel 2131689488 and new_color_panel 2131689489. Old is numerically below new,
		 * although new is declared first.
		 */
		public static final int color_picker_view = 2131689487;
		/**
		 * The seven color buttons are unevenly spaced: 2131689558, 561, 564, 568, 571, 574 and
		 * 579. The step is three for the first three, then four to reach colorbutton_4 across
		 * button_colortoggle (2131689566), and five to reach colorbutton_7 across timerText and
		 * pencilbutton_7. No single offset formula gives colorbutton_n, so each one has to be
		 * named.
		 */
		public static final int colorbutton_1 = 2131689558;
		public static final int colorbutton_2 = 2131689561;
		public static final int colorbutton_3 = 2131689564;
		public static final int colorbutton_4 = 2131689568;
		public static final int colorbutton_5 = 2131689571;
		public static final int colorbutton_6 = 2131689574;
		public static final int colorbutton_7 = 2131689579;
		/**
		 * For digits 1 to 7, colorpencilbutton_n equals pencilbutton_n + 2. For digits 8 and 9 it
		 * equals pencilbutton_n + 1. For example, pencilbutton_7 is 2131689578 and
		 * colorpencilbutton_7 is 2131689580, while pencilbutton_8 is 2131689581 and
		 * colorpencilbutton_8 is 2131689582. Code that derives one from the other by a fixed
		 * offset would go wrong for the last two digits.
		 */
		public static final int colorpencilbutton_1 = 2131689559;
		public static final int colorpencilbutton_2 = 2131689562;
		public static final int colorpencilbutton_3 = 2131689565;
		public static final int colorpencilbutton_4 = 2131689569;
		public static final int colorpencilbutton_5 = 2131689572;
		public static final int colorpencilbutton_6 = 2131689575;
		public static final int colorpencilbutton_7 = 2131689580;
		public static final int colorpencilbutton_8 = 2131689582;
		public static final int colorpencilbutton_9 = 2131689584;
		/**
		 * The congratulation identifiers run congrats_view 2131689477, time 478, record 479,
		 * fastest 480, average 481 and slowest 482. The matching Strings.dialog_congrats_ record,
		 * fastest, average and slowest keep the same relative order at 2131165537 to 540. Only the
		 * names pair each view with its text.
		 */
		public static final int congrats_average = 2131689481;
		public static final int congrats_fastest = 2131689480;
		public static final int congrats_record = 2131689479;
		public static final int congrats_slowest = 2131689482;
		public static final int congrats_time = 2131689478;
		public static final int congrats_view = 2131689477;
		/**
		 * The context item values form one run from 2131689597 to 2131689607. Rename, delete and
		 * reset of a folder sit at 597, 598 and 601. The create_empty_sudoku and generate_sudoku
		 * items fall between them at 599 and 600, and play, edit, delete, move, copy and edit_note
		 * follow at 602 to 607. A numeric split does not separate folder items from sudoku items
		 * by name.
		 */
		public static final int context_item_copy_2_folder = 2131689606;
		public static final int context_item_create_empty_sudoku = 2131689599;
		public static final int context_item_delete_folder = 2131689598;
		public static final int context_item_delete_sudoku = 2131689604;
		public static final int context_item_edit_note = 2131689607;
		public static final int context_item_edit_sudoku = 2131689603;
		public static final int context_item_generate_sudoku = 2131689600;
		public static final int context_item_move_2_folder = 2131689605;
		public static final int context_item_play_sudoku = 2131689602;
		public static final int context_item_rename_folder = 2131689597;
		public static final int context_item_reset_folder = 2131689601;
		/**
		 * The title bar identifiers are consecutive: customTitlebarLayout 2131689483, puzzleNrText
		 * 484, timerTitleText 485 and difficultyText 486. The color picker run begins right after
		 * them at 487.
		 */
		public static final int customTitlebarLayout = 2131689483;
		public static final int difficultyText = 2131689486;
		/**
		 * This view identifier falls between popup_close (2131689504) and popup_erase
		 * (2131689506). It has no numeric link to Drawable2.empty (2130837528), which shares its
		 * name.
		 */
		public static final int empty = 2131689505;
		public static final int folder_detail = 2131689548;
		public static final int folder_name = 2131689547;
		public static final int htmlView = 2131689490;
		/**
		 * Adjacent to toast_layout_root (2131689594) and text (2131689596), forming a run of
		 * three. Layout.toast (2130903090) is a separate value in another class.
		 */
		public static final int image = 2131689595;
		public static final int loadingAdText = 2131689475;
		/**
		 * The menu item identifiers range from 2131689608 to 2131689640, but submenu identifiers
		 * sit inside that range. submenu_digit_first, cell_first and popup take 612 to 614,
		 * between input_method (611) and exit (615). submenu_mixed and the two andoku submenus
		 * take 637 to 639, just below restore (640). The menu items do not form a contiguous run
		 * on their own.
		 */
		public static final int menu_item_about = 2131689618;
		public static final int menu_item_analyze = 2131689627;
		public static final int menu_item_check = 2131689625;
		public static final int menu_item_clear_pencil_marks = 2131689629;
		public static final int menu_item_compute_pencil_marks = 2131689628;
		public static final int menu_item_create_empty_sudoku = 2131689623;
		public static final int menu_item_create_folder = 2131689622;
		public static final int menu_item_exit = 2131689615;
		public static final int menu_item_filter = 2131689620;
		public static final int menu_item_generate_sudoku = 2131689624;
		public static final int menu_item_goto_bookmark = 2131689634;
		public static final int menu_item_help = 2131689610;
		public static final int menu_item_hide_pencil_marks = 2131689630;
		public static final int menu_item_hint = 2131689626;
		public static final int menu_item_input_method = 2131689611;
		public static final int menu_item_play_sudoku = 2131689608;
		public static final int menu_item_release_notes = 2131689619;
		public static final int menu_item_restart = 2131689635;
		public static final int menu_item_restore = 2131689640;
		public static final int menu_item_set_bookmark = 2131689633;
		public static final int menu_item_setting = 2131689609;
		public static final int menu_item_show_pencil_marks = 2131689631;
		public static final int menu_item_solve = 2131689636;
		public static final int menu_item_sort_order = 2131689621;
		public static final int menu_item_statistics = 2131689616;
		public static final int menu_item_toggle_coloring = 2131689632;
		public static final int menu_item_upgrade = 2131689617;
		/**
		 * new_color_panel (2131689489) is one above old_color_panel (2131689488), which is
		 * declared after it.
		 */
		public static final int new_color_panel = 2131689489;
		/**
		 * The six view-switch identifiers take consecutive values: next_view_2 to 4 are 2131689518
		 * to 520 and previous_view_1 to 3 are 2131689521 to 523. The Drawable2 constants with the
		 * same names hold other values, such as Drawable2.next_view_2 at 2130837542.
		 */
		public static final int next_view_2 = 2131689518;
		public static final int next_view_3 = 2131689519;
		public static final int next_view_4 = 2131689520;
		public static final int old_color_panel = 2131689488;
		/**
		 * The nine pencil buttons step unevenly: 2131689557, 560, 563, 567, 570, 573, 578, 581 and
		 * 583. For the first six digits, each pencil button is directly followed by its color
		 * button and its color pencil button. After that, timerText and the missing color buttons
		 * change the step, so pencilbutton_n has to be named rather than computed.
		 */
		public static final int pencilbutton_1 = 2131689557;
		public static final int pencilbutton_2 = 2131689560;
		public static final int pencilbutton_3 = 2131689563;
		public static final int pencilbutton_4 = 2131689567;
		public static final int pencilbutton_5 = 2131689570;
		public static final int pencilbutton_6 = 2131689573;
		public static final int pencilbutton_7 = 2131689578;
		public static final int pencilbutton_8 = 2131689581;
		public static final int pencilbutton_9 = 2131689583;
		public static final int popup_close = 2131689504;
		public static final int popup_erase = 2131689506;
		public static final int previous_view_1 = 2131689521;
		public static final int previous_view_2 = 2131689522;
		public static final int previous_view_3 = 2131689523;
		public static final int puzzleNrText = 2131689484;
		/**
		 * root_layout (2131689524), sudoku_root_layout (2131689525) and rootlayout (2131689549)
		 * are three different identifiers despite their near-identical names. A typo between
		 * root_layout and rootlayout still compiles and silently picks the other value.
		 */
		public static final int root_layout = 2131689524;
		public static final int rootlayout = 2131689549;
		/**
		 * The start-screen run is startscreen_bg 2131689507, then play, resume, setting and help
		 * at 509, 511, 513 and 515. Each item's _text identifier is one higher than the item, for
		 * example play 509 and play_text 510. startscreen itself is 2131689494, well below the
		 * rest. Layout.startscreen and Layout.startscreen_bg are unrelated values.
		 */
		public static final int startscreen = 2131689494;
		public static final int startscreen_bg = 2131689507;
		public static final int startscreen_help = 2131689515;
		public static final int startscreen_help_text = 2131689516;
		public static final int startscreen_play = 2131689509;
		public static final int startscreen_play_text = 2131689510;
		public static final int startscreen_resume = 2131689511;
		public static final int startscreen_resume_text = 2131689512;
		public static final int startscreen_setting = 2131689513;
		public static final int startscreen_setting_text = 2131689514;
		/**
		 * These submenu identifiers differ from the Strings constants of the same names.
		 * Id.submenu_digit_first is 2131689612 while Strings.submenu_digit_first is 2131165555.
		 * Their relative order also differs: Id.submenu_mixed (637) lies above
		 * Id.submenu_digit_first, but Strings.submenu_mixed (554) lies below
		 * Strings.submenu_digit_first (555).
		 */
		public static final int submenu_andoku_cell_first = 2131689638;
		public static final int submenu_andoku_digit_first = 2131689639;
		public static final int submenu_cell_first = 2131689613;
		public static final int submenu_digit_first = 2131689612;
		public static final int submenu_mixed = 2131689637;
		public static final int submenu_popup = 2131689614;
		/**
		 * The board identifier (2131689517) is separate from the block that follows numerically:
		 * board container 526, control area 527, hint area 528 and keypad 529. Layout.sudoku_board
		 * (2130903058) shares the name but not the value.
		 */
		public static final int sudoku_board = 2131689517;
		public static final int sudoku_board_container = 2131689526;
		public static final int sudoku_control_area = 2131689527;
		public static final int sudoku_hint_area = 2131689528;
		/**
		 * The hint navigation buttons are numerically previous 2131689536, less 537, more 538,
		 * done 539 and next 540. They are declared alphabetically, so done comes first in source.
		 * The hint view, html, progress and progress text continue the run at 541 to 544.
		 */
		public static final int sudoku_hint_button_done = 2131689539;
		public static final int sudoku_hint_button_less = 2131689537;
		public static final int sudoku_hint_button_more = 2131689538;
		public static final int sudoku_hint_button_next = 2131689540;
		public static final int sudoku_hint_button_previous = 2131689536;
		public static final int sudoku_hint_html = 2131689542;
		public static final int sudoku_hint_progress = 2131689543;
		public static final int sudoku_hint_progress_text = 2131689544;
		public static final int sudoku_hint_view = 2131689541;
		public static final int sudoku_keypad = 2131689529;
		public static final int sudoku_root_layout = 2131689525;
		/**
		 * The state, time and three text identifiers are consecutive: state 2131689551, time 552,
		 * then text_1 to text_3 at 553 to 555. So sudoku_text_n equals sudoku_text_1 + (n - 1) for
		 * n from 1 to 3.
		 */
		public static final int sudoku_state = 2131689551;
		public static final int sudoku_text_1 = 2131689553;
		public static final int sudoku_text_2 = 2131689554;
		public static final int sudoku_text_3 = 2131689555;
		public static final int sudoku_time = 2131689552;
		public static final int text = 2131689596;
		/**
		 * The note and folder editing identifiers run text_edit_note 2131689545,
		 * text_rename_create_folder 546, folder_name 547 and folder_detail 548. In these four, the
		 * name view sits directly below its detail view.
		 */
		public static final int text_edit_note = 2131689545;
		public static final int text_rename_create_folder = 2131689546;
		/**
		 * The three ad-related view identifiers are scattered: loadingAdText 2131689475, theAdView
		 * 2131689476 and ad 2131689508. Layout.ad (2130903041) is a separate value in another
		 * class.
		 */
		public static final int theAdView = 2131689476;
		public static final int timerText = 2131689577;
		public static final int timerTitleText = 2131689485;
		public static final int toast_layout_root = 2131689594;
		public static final int webView = 2131689491;
		/**
		 * The widget identifiers form one run. widget_play 2131689587 and widget_button_play 588
		 * come first, then widget_resume 589 and widget_button_resume 590, then settings 591, help
		 * 592 and help_text 593. Within play and resume, each container is one below its button.
		 */
		public static final int widget_button_help = 2131689592;
		public static final int widget_button_help_text = 2131689593;
		public static final int widget_button_play = 2131689588;
		public static final int widget_button_resume = 2131689590;
		public static final int widget_button_settings = 2131689591;
		public static final int widget_play = 2131689587;
		public static final int widget_resume = 2131689589;
	}

	/**
	 * Holds a single identifier, 2131427328. Referring to the class as ResourceIds.Array keeps it
	 * apart from java.lang.reflect.Array in any file that imports both.
	 */
	public static final class Array {
		public static final int PREDEFINED_SUDOKUS = 2131427328;
	}

	/**
	 * Eight consecutive attribute identifiers, 2130771968 to 2130771975, whose values rise in
	 * declaration order. In hex these are 0x7f010000 to 0x7f010007, which is the form Styleable
	 * uses. Theme lists the first two, KeypadButton the middle four and DrawableStates the last
	 * two.
	 */
	public static final class Attr {
		public static final int buttonStyleDigitButton = 2130771968;
		public static final int buttonStyleImageButton = 2130771969;
		/**
		 * checked is 2130771970, or 0x7f010002, which is element 0 of Styleable.KeypadButton.
		 * state_checked (2130771974, or 0x7f010006) is a different attribute and is element 0 of
		 * Styleable.DrawableStates. The two names differ only by the state_ prefix.
		 */
		public static final int checked = 2130771970;
		public static final int completed = 2130771971;
		public static final int isPencilButton = 2130771972;
		public static final int isPopupButton = 2130771973;
		public static final int state_checked = 2130771974;
		public static final int state_completed = 2130771975;
	}

	/**
	 * Drawable identifiers whose values rise with each declaration, from aaa at 2130837504 to
	 * widget_bg at 2130837585. Here, unlike Id or Strings, source order and numeric order agree,
	 * so a new entry inserted out of name order would break that correspondence.
	 */
	public static final class Drawable2 {
		public static final int aaa = 2130837504;
		public static final int add_button = 2130837505;
		public static final int add_normal = 2130837506;
		public static final int add_selected = 2130837507;
		public static final int background_landscape = 2130837508;
		public static final int background_portrait = 2130837509;
		/**
		 * The button backgrounds pair each state with a checked variant one value higher. For
		 * example, button_normal is 2130837517 and button_normal_checked is 518, and
		 * button_completed_disabled is 513 and button_completed_disabled_checked is 514. button_bg
		 * at 510 opens the run.
		 */
		public static final int button_bg = 2130837510;
		public static final int button_completed = 2130837511;
		public static final int button_completed_checked = 2130837512;
		public static final int button_completed_disabled = 2130837513;
		public static final int button_completed_disabled_checked = 2130837514;
		public static final int button_disabled = 2130837515;
		public static final int button_disabled_checked = 2130837516;
		public static final int button_normal = 2130837517;
		public static final int button_normal_checked = 2130837518;
		public static final int button_pressed = 2130837519;
		public static final int button_pressed_checked = 2130837520;
		public static final int cancel = 2130837521;
		public static final int check = 2130837522;
		/**
		 * color_erase (2130837523), color_eraseall (524) and color_eraseall_7x2 (525) are
		 * adjacent. redo_7x2 and undo_7x2 likewise sit one above redo and undo (560 and 561, 583
		 * and 584).
		 */
		public static final int color_erase = 2130837523;
		public static final int color_eraseall = 2130837524;
		public static final int color_eraseall_7x2 = 2130837525;
		public static final int color_pencil = 2130837526;
		public static final int color_toggle = 2130837527;
		public static final int empty = 2130837528;
		public static final int erase = 2130837529;
		public static final int happy_smiley = 2130837530;
		public static final int hint = 2130837531;
		public static final int ic_menu_coloring_off = 2130837532;
		public static final int ic_menu_coloring_on = 2130837533;
		public static final int ic_menu_compose = 2130837534;
		public static final int ic_menu_goto = 2130837535;
		public static final int ic_menu_login = 2130837536;
		public static final int ic_menu_mark = 2130837537;
		public static final int icon_sudoku10k_gold_menu = 2130837538;
		public static final int minus = 2130837540;
		public static final int next = 2130837541;
		/**
		 * Each view-switch drawable is followed by its _selected variant. For example, next_view_2
		 * is 2130837542 and next_view_2_selected is 543, and previous_view_3 is 558 and
		 * previous_view_3_selected is 559. The six selector_ drawables follow as one run from 564
		 * to 569.
		 */
		public static final int next_view_2 = 2130837542;
		public static final int next_view_2_selected = 2130837543;
		public static final int next_view_3 = 2130837544;
		public static final int next_view_3_selected = 2130837545;
		public static final int next_view_4 = 2130837546;
		public static final int next_view_4_selected = 2130837547;
		public static final int no_image_available = 2130837548;
		public static final int openfeint_logo = 2130837549;
		public static final int pause = 2130837550;
		public static final int pencil = 2130837551;
		public static final int plus = 2130837552;
		public static final int previous = 2130837553;
		public static final int previous_view_1 = 2130837554;
		public static final int previous_view_1_selected = 2130837555;
		public static final int previous_view_2 = 2130837556;
		public static final int previous_view_2_selected = 2130837557;
		public static final int previous_view_3 = 2130837558;
		public static final int previous_view_3_selected = 2130837559;
		public static final int redo = 2130837560;
		public static final int redo_7x2 = 2130837561;
		public static final int sad_smiley = 2130837562;
		public static final int save = 2130837563;
		public static final int selector_next_view_2 = 2130837564;
		public static final int selector_next_view_3 = 2130837565;
		public static final int selector_next_view_4 = 2130837566;
		public static final int selector_previous_view_1 = 2130837567;
		public static final int selector_previous_view_2 = 2130837568;
		public static final int selector_previous_view_3 = 2130837569;
		public static final int separator = 2130837570;
		/**
		 * The start-screen buttons also pair with a _selected variant one higher: help 2130837571
		 * and 572, play 573 and 574, resume 575 and 576, and settings 581 and 582. The four
		 * selectors take 577 to 580, between the resume and settings pairs.
		 */
		public static final int startscreen_help_button = 2130837571;
		public static final int startscreen_help_button_selected = 2130837572;
		public static final int startscreen_play_button = 2130837573;
		public static final int startscreen_play_button_selected = 2130837574;
		public static final int startscreen_resume_button = 2130837575;
		public static final int startscreen_resume_button_selected = 2130837576;
		public static final int startscreen_selector_help = 2130837577;
		public static final int startscreen_selector_play = 2130837578;
		public static final int startscreen_selector_resume = 2130837579;
		public static final int startscreen_selector_settings = 2130837580;
		public static final int startscreen_settings_button = 2130837581;
		public static final int startscreen_settings_button_selected = 2130837582;
		public static final int undo = 2130837583;
		public static final int undo_7x2 = 2130837584;
		public static final int widget_bg = 2130837585;
	}

	/**
	 * Fourteen dimension identifiers covering 2131492864 to 2131492877, one value each. Sorted by
	 * value, the board paddings run left 865, right 866, top 867 and bottom 868, and the
	 * control-area paddings follow as left 869 to bottom 872. Their declaration order is bottom,
	 * left, right, top, so the order in source does not reflect the numbers.
	 */
	public static final class Dimen {
		/**
		 * The two ad-size dimensions are adjacent, with the width (2131492876) one below the
		 * height (2131492877) even though the height is declared first. custom_titlebar_padding
		 * (875) sits just below them.
		 */
		public static final int admob_ad_height = 2131492877;
		public static final int admob_ad_width = 2131492876;
		public static final int board_padding_bottom = 2131492868;
		public static final int board_padding_left = 2131492865;
		public static final int board_padding_right = 2131492866;
		public static final int board_padding_top = 2131492867;
		public static final int controlarea_button_margin = 2131492874;
		public static final int controlarea_margin_internal = 2131492873;
		public static final int controlarea_padding_bottom = 2131492872;
		public static final int controlarea_padding_left = 2131492869;
		public static final int controlarea_padding_right = 2131492870;
		public static final int controlarea_padding_top = 2131492871;
		public static final int custom_titlebar_padding = 2131492875;
		public static final int widget_margin = 2131492864;
	}

	/**
	 * Fifty-one layout identifiers taking every value from 2130903040 to 2130903090 once, rising
	 * in declaration order. Layout.ad (2130903041) and Id.ad (2131689508) share a name but are
	 * different numbers, and one cannot stand in for the other.
	 */
	public static final class Layout {
		public static final int about = 2130903040;
		public static final int ad = 2130903041;
		public static final int ad_empty = 2130903042;
		public static final int ad_lefty = 2130903043;
		public static final int congratulations = 2130903044;
		public static final int congratulations_nofeint = 2130903045;
		public static final int custom_titlebar = 2130903046;
		public static final int dialog_color_picker = 2130903047;
		public static final int folderpick = 2130903048;
		public static final int html = 2130903049;
		public static final int initscreen = 2130903050;
		public static final int initscreen_nobgimage = 2130903051;
		public static final int popup_digits = 2130903052;
		public static final int startscreen = 2130903053;
		public static final int startscreen_bg = 2130903054;
		public static final int startscreen_bottom = 2130903055;
		public static final int startscreen_main = 2130903056;
		public static final int startscreen_nobgimage = 2130903057;
		public static final int sudoku_board = 2130903058;
		/**
		 * The edit layouts run sudoku_edit 2130903059, its control areas at 060 to 062 (plain, 7x2
		 * and lefty), keypad 063 and lefty 064. The play layouts follow the same pattern from
		 * sudoku_play 075 to sudoku_play_lefty 083, with extra extended variants.
		 */
		public static final int sudoku_edit = 2130903059;
		public static final int sudoku_edit_controlarea = 2130903060;
		public static final int sudoku_edit_controlarea_7x2 = 2130903061;
		public static final int sudoku_edit_controlarea_lefty = 2130903062;
		public static final int sudoku_edit_keypad = 2130903063;
		public static final int sudoku_edit_lefty = 2130903064;
		public static final int sudoku_hint_play = 2130903065;
		public static final int sudoku_hint_view = 2130903066;
		public static final int sudoku_manage = 2130903067;
		public static final int sudoku_manage_edit_note = 2130903068;
		public static final int sudoku_manage_folder_edit = 2130903069;
		public static final int sudoku_manage_folder_item = 2130903070;
		public static final int sudoku_manage_list = 2130903071;
		public static final int sudoku_manage_list_nobgimage = 2130903072;
		public static final int sudoku_manage_overlay = 2130903073;
		public static final int sudoku_manage_sudoku_item = 2130903074;
		public static final int sudoku_play = 2130903075;
		public static final int sudoku_play_controlarea = 2130903076;
		public static final int sudoku_play_controlarea_7x2 = 2130903077;
		public static final int sudoku_play_controlarea_extended = 2130903078;
		public static final int sudoku_play_controlarea_extended_lefty = 2130903079;
		public static final int sudoku_play_controlarea_lefty = 2130903080;
		public static final int sudoku_play_keypad = 2130903081;
		public static final int sudoku_play_keypad_extended = 2130903082;
		public static final int sudoku_play_lefty = 2130903083;
		/**
		 * The three widget layouts (2130903084 to 086) share their 1, 2 and 4 suffixes with
		 * Integer.sudokuwidget_info_1, 2 and 4 (2131034120 to 122) and with Strings.widget_name_1,
		 * 2 and 4 (2131165374 to 376). Each trio rises in the same suffix order. Only the names
		 * tie a layout to its integer and its string.
		 */
		public static final int sudoku_widget_1 = 2130903084;
		public static final int sudoku_widget_2 = 2130903085;
		public static final int sudoku_widget_4 = 2130903086;
		/**
		 * tab_content (2130903087), tab_content_noads (088) and tab_host (089) are adjacent. The
		 * two content layouts differ only by the _noads suffix.
		 */
		public static final int tab_content = 2130903087;
		public static final int tab_content_noads = 2130903088;
		public static final int tab_host = 2130903089;
		public static final int toast = 2130903090;
	}
	
	/**
	 * Eight consecutive menu identifiers, 2131623936 to 2131623943, rising in declaration order.
	 * They have no numeric tie to the Id menu_item_ constants: Menu2.menu_play_sudoku is
	 * 2131623941 while Id.menu_item_play_sudoku is 2131689608.
	 */
	public static final class Menu2 {
		public static final int context_menu_folder = 2131623936;
		public static final int context_menu_sudoku = 2131623937;
		public static final int menu_edit_sudoku = 2131623938;
		public static final int menu_main_screen = 2131623939;
		public static final int menu_manage_sudoku = 2131623940;
		public static final int menu_play_sudoku = 2131623941;
		public static final int menu_play_sudoku_hint = 2131623942;
		public static final int menu_settings = 2131623943;
	}
	
	/**
	 * String identifiers ranging from HTML_RESOURCES at 2131165184 up to option_menu_restore at
	 * 2131165856. Declaration follows the names, with upper-case names first, not the values. Many
	 * related strings still form numeric runs, and the comments below trace them with their
	 * numbers.
	 */
	public static final class Strings {
		/**
		 * The four _ASSETS strings are numerically RELEASENOTES 2131165392, HELP 393, STATISTICS
		 * 394 and ADS 395. HTML_RESOURCES, declared among them, sits far lower at 184.
		 */
		public static final int ADS_ASSETS = 2131165395;
		public static final int HELP_ASSETS = 2131165393;
		public static final int HTML_RESOURCES = 2131165184;
		/**
		 * The five PRODUCT_ID_ strings run from 2131165387 to 391. In numeric order they are
		 * NOADS, NOADS_GOLD, EXTRAPUZZLES, EXTRAPUZZLES_GOLD and NOADS_EXTRAPUZZLES. The combined
		 * NOADS_EXTRAPUZZLES is the highest even though it is declared in the middle.
		 */
		public static final int PRODUCT_ID_EXTRAPUZZLES = 2131165389;
		public static final int PRODUCT_ID_EXTRAPUZZLES_GOLD = 2131165390;
		public static final int PRODUCT_ID_NOADS = 2131165387;
		public static final int PRODUCT_ID_NOADS_EXTRAPUZZLES = 2131165391;
		public static final int PRODUCT_ID_NOADS_GOLD = 2131165388;
		public static final int RELEASENOTES_ASSETS = 2131165392;
		public static final int STATISTICS_ASSETS = 2131165394;
		public static final int about_comment = 2131165434;
		public static final int about_email = 2131165435;
		public static final int about_version = 2131165433;
		public static final int about_website = 2131165436;
		public static final int admob_adUnitId = 2131165383;
		public static final int admob_mediationId_Banner = 2131165384;
		public static final int admob_mediationId_FullBanner = 2131165385;
		public static final int admob_mediationId_Leaderboard = 2131165386;
		public static final int all_solved = 2131165787;
		public static final int and = 2131165223;
		public static final int app_email = 2131165396;
		/**
		 * app_name (2131165373) is followed by the three widget names (374 to 376), then the
		 * upgraded names gold 377, silver 378 and bronze 379, then app_version 380. Bronze is
		 * declared first of the three upgraded names but has the highest value.
		 */
		public static final int app_name = 2131165373;
		public static final int app_name_upgraded_bronze = 2131165379;
		public static final int app_name_upgraded_gold = 2131165377;
		public static final int app_name_upgraded_silver = 2131165378;
		public static final int app_version = 2131165380;
		public static final int app_website = 2131165397;
		public static final int billing_name = 2131165430;
		public static final int billing_not_supported_message = 2131165432;
		public static final int billing_not_supported_title = 2131165431;
		/**
		 * The button_ strings occupy 2131165821 to 852, but their numeric order differs from their
		 * names. button_yes is lowest at 821, followed by no 822 and ok 823, and
		 * button_dont_change is highest at 852. button_back, declared first, sits at 831.
		 */
		public static final int button_back = 2131165831;
		public static final int button_cancel = 2131165827;
		public static final int button_change = 2131165850;
		public static final int button_check = 2131165843;
		public static final int button_close = 2131165825;
		public static final int button_create = 2131165839;
		public static final int button_delete = 2131165841;
		public static final int button_done = 2131165835;
		public static final int button_dont_change = 2131165852;
		public static final int button_erase = 2131165848;
		public static final int button_hint = 2131165844;
		public static final int button_later = 2131165838;
		public static final int button_less = 2131165833;
		public static final int button_more = 2131165834;
		public static final int button_never = 2131165837;
		public static final int button_next = 2131165830;
		public static final int button_no = 2131165822;
		public static final int button_ok = 2131165823;
		public static final int button_pause = 2131165849;
		public static final int button_pencil = 2131165847;
		public static final int button_quit = 2131165828;
		public static final int button_recover = 2131165842;
		public static final int button_redo = 2131165846;
		public static final int button_rename = 2131165840;
		public static final int button_reset = 2131165832;
		public static final int button_restart = 2131165851;
		public static final int button_retry = 2131165824;
		public static final int button_save = 2131165829;
		public static final int button_stay = 2131165826;
		public static final int button_undo = 2131165845;
		public static final int button_upgrade = 2131165836;
		public static final int button_yes = 2131165821;
		public static final int cantcontain = 2131165221;
		/**
		 * This starts a run of eleven strings: contains 2131165218, doesntcontain 219, mustcontain
		 * 220, cantcontain 221, value 222, and 223, or 224, on 225, if_ 226, then 227 and
		 * initial_assumption 228. They are declared by name, so the source order hides the run.
		 */
		public static final int contains = 2131165218;
		/**
		 * The folder context menu strings take 2131165456 to 459 (rename, delete, export, reset),
		 * with the folder titles just below at 454 and 455. The sudoku title is 460, and the
		 * sudoku entries run from 461 to 466 (play, edit, delete, move, copy, edit note). Each is
		 * a different number from the Id.context_item_ constant with a similar name.
		 */
		public static final int context_menu_name_copy_2_folder = 2131165465;
		public static final int context_menu_name_delete_folder = 2131165457;
		public static final int context_menu_name_delete_sudoku = 2131165463;
		public static final int context_menu_name_edit_note_sudoku = 2131165466;
		public static final int context_menu_name_edit_sudoku = 2131165462;
		public static final int context_menu_name_export_folder = 2131165458;
		public static final int context_menu_name_move_2_folder = 2131165464;
		public static final int context_menu_name_play_sudoku = 2131165461;
		public static final int context_menu_name_rename_folder = 2131165456;
		public static final int context_menu_name_reset_folder = 2131165459;
		public static final int context_menu_title_folder = 2131165454;
		public static final int context_menu_title_folder_empty = 2131165455;
		public static final int context_menu_title_sudoku = 2131165460;
		public static final int database_path_sdcard = 2131165382;
		/**
		 * Numerically, the init dialog message (2131165416) and error (417) come first, then
		 * dbinit_exception_initdb (418) and copydb (419). After them come the not-initialized
		 * title and message (420, 421), the migrate message and error (422, 423), and dbmigrate
		 * general and specific (424, 425). copydb is declared before initdb but has the higher
		 * value.
		 */
		public static final int dbinit_exception_copydb = 2131165419;
		public static final int dbinit_exception_initdb = 2131165418;
		public static final int dbmigrate_exception_general = 2131165424;
		public static final int dbmigrate_exception_specific = 2131165425;
		public static final int default_activity = 2131165381;
		/**
		 * Across these dialog strings, the message is one above its title: cancel 564 and 565,
		 * restart 531 and 532, restore 755 and 756, nomorepuzzle 541 and 542, and solver_running
		 * 543 and 544. The same holds for generator_running at 485 and 486 and reset_statistics at
		 * 446 and 447. It is a fact of these literals only, so each string is still named
		 * directly.
		 */
		public static final int dialog_cancel_message = 2131165565;
		public static final int dialog_cancel_title = 2131165564;
		public static final int dialog_confirm_delete_folder = 2131165482;
		public static final int dialog_confirm_delete_folder_empty = 2131165483;
		public static final int dialog_confirm_delete_sudoku = 2131165484;
		public static final int dialog_congrats_average = 2131165539;
		public static final int dialog_congrats_fastest = 2131165538;
		public static final int dialog_congrats_record = 2131165537;
		public static final int dialog_congrats_slowest = 2131165540;
		public static final int dialog_congrats_time1 = 2131165535;
		public static final int dialog_congrats_time2 = 2131165536;
		public static final int dialog_congrats_title = 2131165533;
		public static final int dialog_congrats_yourtime = 2131165534;
		public static final int dialog_db_init_error = 2131165417;
		public static final int dialog_db_init_message = 2131165416;
		public static final int dialog_db_migrate_error = 2131165423;
		public static final int dialog_db_migrate_message = 2131165422;
		public static final int dialog_db_not_initialized_message = 2131165421;
		public static final int dialog_db_not_initialized_title = 2131165420;
		public static final int dialog_generator_running_message = 2131165486;
		public static final int dialog_generator_running_title = 2131165485;
		public static final int dialog_import_error = 2131165570;
		public static final int dialog_import_extras_message = 2131165569;
		public static final int dialog_import_message = 2131165568;
		/**
		 * The import success titles for 0, 1 and N take 2131165571 to 573. The four success
		 * messages follow at 574 to 577, with the NM message last. The plain import message (568),
		 * the extras message (569) and the import error (570) sit just before them.
		 */
		public static final int dialog_import_success_message0 = 2131165574;
		public static final int dialog_import_success_message1 = 2131165575;
		public static final int dialog_import_success_messageN = 2131165576;
		public static final int dialog_import_success_messageNM = 2131165577;
		public static final int dialog_import_success_title0 = 2131165571;
		public static final int dialog_import_success_title1 = 2131165572;
		public static final int dialog_import_success_titleN = 2131165573;
		public static final int dialog_nomorepuzzle_message = 2131165542;
		public static final int dialog_nomorepuzzle_title = 2131165541;
		public static final int dialog_outofmemoryerror_message = 2131165414;
		public static final int dialog_outofmemoryerror_title = 2131165413;
		public static final int dialog_prompt_edit_note = 2131165481;
		public static final int dialog_prompt_rename_create_folder = 2131165476;
		public static final int dialog_prompt_show_empty_folders = 2131165475;
		public static final int dialog_reset_folder_message = 2131165488;
		public static final int dialog_reset_folder_progress_message = 2131165490;
		public static final int dialog_reset_folder_progress_title = 2131165489;
		public static final int dialog_reset_folder_title = 2131165487;
		public static final int dialog_reset_statistics_message = 2131165447;
		public static final int dialog_reset_statistics_title = 2131165446;
		public static final int dialog_restart_message = 2131165532;
		public static final int dialog_restart_title = 2131165531;
		public static final int dialog_restore_message = 2131165756;
		public static final int dialog_restore_title = 2131165755;
		public static final int dialog_solver_running_message = 2131165544;
		public static final int dialog_solver_running_title = 2131165543;
		/**
		 * These four strings are adjacent: title 2131165426, upgrade 427, later 428 and never 429.
		 * They are declared by name, so the title appears last in source but is numerically first.
		 */
		public static final int dialog_sudoku10kad_later = 2131165428;
		public static final int dialog_sudoku10kad_never = 2131165429;
		public static final int dialog_sudoku10kad_title = 2131165426;
		public static final int dialog_sudoku10kad_upgrade = 2131165427;
		public static final int dialog_title_create_folder = 2131165468;
		public static final int dialog_title_delete_folder = 2131165477;
		public static final int dialog_title_delete_sudoku = 2131165478;
		public static final int dialog_title_edit_note = 2131165480;
		public static final int dialog_title_pick_difficulty = 2131165479;
		public static final int dialog_title_rename_folder = 2131165467;
		public static final int doesntcontain = 2131165219;
		/**
		 * The number words step by one in counting order: two 2131165211, three 212, four 213,
		 * five 214, six 215, seven 216 and eight 217. So the word for n is two + (n - 2) for n
		 * from 2 to 8. Their source order is alphabetical and hides this.
		 */
		public static final int eight = 2131165217;
		public static final int five = 2131165214;
		public static final int folder_detail_loading = 2131165512;
		public static final int foldername_captured = 2131165791;
		public static final int folderpick_name = 2131165514;
		public static final int folderpick_nodata = 2131165515;
		public static final int four = 2131165213;
		public static final int help_edit_title = 2131165444;
		public static final int help_main_title = 2131165441;
		public static final int help_manage_title = 2131165442;
		public static final int help_play_title = 2131165443;
		public static final int help_settings_title = 2131165445;
		/**
		 * Subset-size words sit in size order: hint_pair 2131165205, triple 206, quad 207, set5
		 * 208, set6 209 and set7 210. So size k maps to hint_pair + (k - 2), for example k = 6
		 * gives 205 + 4 = 209, which is hint_set6. The region words column 197, row 198, block 199
		 * and extraregion 200 come just before them.
		 */
		public static final int hint_aligned_subset_exclusion_name = 2131165305;
		public static final int hint_almostlockedcandidates_name = 2131165269;
		public static final int hint_almostlockedset_xy_chain_name = 2131165272;
		public static final int hint_almostlockedset_xy_wing_name = 2131165271;
		public static final int hint_almostlockedset_xz_name = 2131165270;
		/**
		 * Each hint _name string here is followed by its _string one higher. For example,
		 * analysis_failed is 2131165236 and 237, and too_few_givens is 260 and 261. The same step
		 * holds for the no_hints, solution, incorrect, pencil_marks, pointing and claiming pairs.
		 * The relation comes from these literals only, so code should reference both names.
		 */
		public static final int hint_analysis_failed_name = 2131165236;
		public static final int hint_analysis_failed_string = 2131165237;
		public static final int hint_analysis_name = 2131165258;
		public static final int hint_analysis_string = 2131165259;
		public static final int hint_analyzing = 2131165560;
		/**
		 * The two ase reasoning strings (2131165306, 307) are followed by generalized_xwing 308,
		 * xchain 309 and ychain 310. Then come hint_on 311 and hint_off 312, with on declared
		 * after off but one lower.
		 */
		public static final int hint_ase_reasoning1 = 2131165306;
		public static final int hint_ase_reasoning2 = 2131165307;
		public static final int hint_avoidablerectangle_name = 2131165303;
		public static final int hint_brute_force_name = 2131165332;
		public static final int hint_bug_name = 2131165302;
		public static final int hint_cell = 2131165195;
		public static final int hint_cell_forcing_chain_name = 2131165330;
		public static final int hint_cells = 2131165196;
		public static final int hint_claiming_name = 2131165267;
		public static final int hint_claiming_string = 2131165268;
		public static final int hint_computing_solution = 2131165561;
		public static final int hint_dynamic_cell_forcing_chain_name = 2131165331;
		public static final int hint_dynamic_contradiction_chain_name = 2131165327;
		public static final int hint_dynamic_double_forcing_chain_name = 2131165326;
		public static final int hint_dynamic_region_forcing_chain_name = 2131165329;
		/**
		 * The fish names are grouped by kind: xwing 2131165280, swordfish 281 and jellyfish 282,
		 * then finned 283 to 285, then sashimi 286 to 288. So finned equals plain + 3 and sashimi
		 * equals plain + 6 for each size. The producer_ strings use a different layout,
		 * alternating plain and finned at 342 to 347.
		 */
		public static final int hint_finned_jellyfish_name = 2131165285;
		public static final int hint_finned_swordfish_name = 2131165284;
		public static final int hint_finned_xwing_name = 2131165283;
		public static final int hint_forcing_bidirectional_cycle_name = 2131165322;
		public static final int hint_forcing_bidirectional_cycles_name = 2131165324;
		public static final int hint_forcing_bidirectional_xcycle_name = 2131165320;
		public static final int hint_forcing_bidirectional_ycycle_name = 2131165321;
		/**
		 * The chain names form a block from 2131165313 to 332. It runs xchainturbot 313, xchain
		 * 314, xchains 315, remote_pairs 316, xychain 317, xychains 318 and forcing_chain 319.
		 * Then come the bidirectional xcycle, ycycle and cycle at 320 to 322, chains 323, cycles
		 * 324, and nishio 325. The dynamic and plain region and cell chains and brute_force end
		 * the block at 332.
		 */
		public static final int hint_forcing_chain_name = 2131165319;
		public static final int hint_forcing_chains_name = 2131165323;
		public static final int hint_forcing_xchain_name = 2131165314;
		public static final int hint_forcing_xchains_name = 2131165315;
		public static final int hint_forcing_xchainturbot_name = 2131165313;
		public static final int hint_forcing_xychain_name = 2131165317;
		public static final int hint_forcing_xychains_name = 2131165318;
		/**
		 * The singles run hidden_single 2131165262, full_house 263 and naked_single 264. The
		 * subsets put hidden pair, triple and quad at 274 to 276 and naked pair, triple and quad
		 * at 277 to 279, so each naked_X equals hidden_X + 3.
		 */
		public static final int hint_full_house_name = 2131165263;
		public static final int hint_generalized_xwing = 2131165308;
		public static final int hint_hidden = 2131165203;
		public static final int hint_hidden_pair_name = 2131165274;
		public static final int hint_hidden_quad_name = 2131165276;
		public static final int hint_hidden_single_name = 2131165262;
		public static final int hint_hidden_triple_name = 2131165275;
		public static final int hint_hiddenuniquerectangle_name = 2131165304;
		public static final int hint_incorrect_digit_name = 2131165246;
		public static final int hint_incorrect_digit_string = 2131165247;
		public static final int hint_incorrect_digits_name = 2131165248;
		public static final int hint_incorrect_digits_nodetails_name = 2131165250;
		public static final int hint_incorrect_digits_nodetails_string = 2131165251;
		public static final int hint_incorrect_digits_string = 2131165249;
		public static final int hint_incorrect_pencil_marks_name = 2131165254;
		public static final int hint_incorrect_pencil_marks_string = 2131165255;
		public static final int hint_jellyfish_name = 2131165282;
		public static final int hint_loop = 2131165202;
		public static final int hint_missing_pencil_marks_name = 2131165256;
		public static final int hint_missing_pencil_marks_string = 2131165257;
		public static final int hint_multiple_solutions_name = 2131165242;
		public static final int hint_multiple_solutions_string = 2131165243;
		public static final int hint_naked = 2131165204;
		public static final int hint_naked_pair_name = 2131165277;
		public static final int hint_naked_quad_name = 2131165279;
		public static final int hint_naked_single_name = 2131165264;
		public static final int hint_naked_triple_name = 2131165278;
		public static final int hint_nishio_forcing_chain_name = 2131165325;
		public static final int hint_no_hints_name = 2131165234;
		public static final int hint_no_hints_string = 2131165235;
		public static final int hint_no_solution_name = 2131165240;
		public static final int hint_no_solution_string = 2131165241;
		public static final int hint_off = 2131165312;
		public static final int hint_on = 2131165311;
		public static final int hint_pair = 2131165205;
		public static final int hint_pencil_marks_2eliminate_name = 2131165252;
		public static final int hint_pencil_marks_2eliminate_string = 2131165253;
		public static final int hint_pointing_name = 2131165265;
		public static final int hint_pointing_string = 2131165266;
		public static final int hint_quad = 2131165207;
		public static final int hint_rectangle = 2131165201;
		public static final int hint_region_block = 2131165199;
		public static final int hint_region_column = 2131165197;
		public static final int hint_region_extraregion = 2131165200;
		public static final int hint_region_forcing_chain_name = 2131165328;
		public static final int hint_region_row = 2131165198;
		public static final int hint_remote_pairs_name = 2131165316;
		/**
		 * Each extra letter in a wing name adds one: w_wing 2131165289, xy 290, xyz 291, wxyz 292,
		 * and so on up to rstuvwxyz 297. The matching producer_ strings run w_wings 348 to
		 * rstuvwxyz_wings 356. So for these nine, producer = hint name + 59, for example 289 + 59
		 * = 348. Nothing enforces that offset, so each constant is still named.
		 */
		public static final int hint_rstuvwxyz_wing_name = 2131165297;
		public static final int hint_sashimi_jellyfish_name = 2131165288;
		public static final int hint_sashimi_swordfish_name = 2131165287;
		public static final int hint_sashimi_xwing_name = 2131165286;
		public static final int hint_set5 = 2131165208;
		public static final int hint_set6 = 2131165209;
		public static final int hint_set7 = 2131165210;
		public static final int hint_solution_name = 2131165238;
		public static final int hint_solution_string = 2131165239;
		public static final int hint_solved_name = 2131165244;
		public static final int hint_solved_string = 2131165245;
		public static final int hint_stuvwxyz_wing_name = 2131165296;
		public static final int hint_sue_de_coq_name = 2131165273;
		public static final int hint_swordfish_name = 2131165281;
		public static final int hint_too_few_givens_name = 2131165260;
		public static final int hint_too_few_givens_string = 2131165261;
		public static final int hint_triple = 2131165206;
		public static final int hint_tuvwxyz_wing_name = 2131165295;
		public static final int hint_unique_name = 2131165301;
		public static final int hint_uvwxyz_wing_name = 2131165294;
		public static final int hint_vwxyz_wing_name = 2131165293;
		public static final int hint_w_wing_name = 2131165289;
		public static final int hint_wing_onvalue = 2131165299;
		public static final int hint_wing_reasoning = 2131165298;
		public static final int hint_wwing_onvalue = 2131165300;
		public static final int hint_wxyz_wing_name = 2131165292;
		public static final int hint_xchain = 2131165309;
		public static final int hint_xwing_name = 2131165280;
		public static final int hint_xy_wing_name = 2131165290;
		public static final int hint_xyz_wing_name = 2131165291;
		public static final int hint_ychain = 2131165310;
		public static final int if_ = 2131165226;
		public static final int initial_assumption = 2131165228;
		public static final int loading_ad = 2131165415;
		public static final int manage_tab1_title = 2131165469;
		public static final int manage_tab2_title = 2131165470;
		public static final int managesudokus_name = 2131165448;
		public static final int mustcontain = 2131165220;
		/**
		 * The puzzle-count strings run no_puzzles 2131165784, one_puzzle 785, n_puzzles 786,
		 * all_solved 787, n_notstarted 788, n_playing 789 and n_solved 790. The sudoku_state_
		 * strings follow after foldername_captured (791): not_played 792, playing 793, solved 794,
		 * none 795 and all 796.
		 */
		public static final int n_notstarted = 2131165788;
		public static final int n_playing = 2131165789;
		public static final int n_puzzles = 2131165786;
		public static final int n_solved = 2131165790;
		public static final int no_puzzles = 2131165784;
		public static final int on = 2131165225;
		public static final int one_puzzle = 2131165785;
		/**
		 * The option menu strings are scattered. statistics, about, release_notes and upgrade take
		 * 2131165409 to 412. The manage entries take 449 to 453, play-screen entries 517 to 530,
		 * and play_sudoku 563. settings, exit, help and restore take 853 to 856. The
		 * Id.menu_item_toggle_coloring identifier has two texts here, coloring_on (523) and
		 * coloring_off (524).
		 */
		public static final int option_menu_about = 2131165410;
		public static final int option_menu_analyze = 2131165530;
		public static final int option_menu_check = 2131165528;
		public static final int option_menu_clear_pencil_marks = 2131165518;
		public static final int option_menu_coloring_off = 2131165524;
		public static final int option_menu_coloring_on = 2131165523;
		public static final int option_menu_compute_pencil_marks = 2131165517;
		public static final int option_menu_create_empty_sudoku = 2131165451;
		public static final int option_menu_create_folder = 2131165449;
		public static final int option_menu_exit = 2131165854;
		public static final int option_menu_filter = 2131165450;
		public static final int option_menu_generate_sudoku = 2131165452;
		public static final int option_menu_goto_bookmark = 2131165526;
		public static final int option_menu_help = 2131165855;
		public static final int option_menu_hide_pencil_marks = 2131165519;
		public static final int option_menu_hint = 2131165529;
		public static final int option_menu_input_method = 2131165521;
		public static final int option_menu_play_sudoku = 2131165563;
		public static final int option_menu_release_notes = 2131165411;
		public static final int option_menu_restart = 2131165522;
		public static final int option_menu_restore = 2131165856;
		public static final int option_menu_set_bookmark = 2131165525;
		public static final int option_menu_settings = 2131165853;
		public static final int option_menu_show_pencil_marks = 2131165520;
		public static final int option_menu_solve = 2131165527;
		public static final int option_menu_statistics = 2131165409;
		public static final int option_menu_toggle_sortorder = 2131165453;
		public static final int option_menu_upgrade = 2131165412;
		public static final int or = 2131165224;
		public static final int press_color_to_apply = 2131165579;
		/**
		 * Forty producer strings take every value from 2131165333 to 372 once. naked_singles is
		 * lowest and brute_force highest, while declaration is alphabetical with aligned_pairs
		 * first. Any code that needs the numeric sequence must sort by value, not by declaration.
		 */
		public static final int producer_aligned_pairs = 2131165364;
		public static final int producer_aligned_subsets = 2131165365;
		public static final int producer_almost_locked_candidates = 2131165357;
		public static final int producer_almost_locked_set = 2131165358;
		public static final int producer_avoidable_rectangles = 2131165362;
		public static final int producer_brute_force = 2131165372;
		public static final int producer_bugs = 2131165361;
		public static final int producer_dynamic_forcing_chains = 2131165369;
		public static final int producer_dynamic_forcing_chains_plus = 2131165370;
		public static final int producer_finned_jellyfish = 2131165347;
		public static final int producer_finned_swordfish = 2131165345;
		public static final int producer_finned_xwing = 2131165343;
		public static final int producer_forcing_chains = 2131165366;
		public static final int producer_hidden_pair = 2131165339;
		public static final int producer_hidden_quad = 2131165341;
		public static final int producer_hidden_singles = 2131165334;
		public static final int producer_hidden_triple = 2131165340;
		public static final int producer_hidden_unique_rectangles = 2131165363;
		public static final int producer_jellyfish = 2131165346;
		public static final int producer_locked_candidates = 2131165335;
		public static final int producer_multiple_forcing_chains = 2131165368;
		public static final int producer_naked_pair = 2131165336;
		public static final int producer_naked_quad = 2131165338;
		public static final int producer_naked_singles = 2131165333;
		public static final int producer_naked_triple = 2131165337;
		public static final int producer_nested_forcing_chains = 2131165371;
		public static final int producer_nishio_chains = 2131165367;
		public static final int producer_rstuvwxyz_wings = 2131165356;
		public static final int producer_stuvwxyz_wings = 2131165355;
		public static final int producer_sue_de_coq = 2131165359;
		public static final int producer_swordfish = 2131165344;
		public static final int producer_tuvwxyz_wings = 2131165354;
		public static final int producer_uniqueness_tests = 2131165360;
		public static final int producer_uvwxyz_wings = 2131165353;
		public static final int producer_vwxyz_wings = 2131165352;
		public static final int producer_w_wings = 2131165348;
		public static final int producer_wxyz_wings = 2131165351;
		public static final int producer_xwing = 2131165342;
		public static final int producer_xy_wings = 2131165349;
		public static final int producer_xyz_wings = 2131165350;
		/**
		 * The reasoning strings are numerically onlyonevalue 2131165229, canoccuronlyonce 230,
		 * onlypossiblevalue 231, onlyremainingposition 232 and chainDetails 233.
		 * hint_no_hints_name follows directly at 234.
		 */
		public static final int reasoning_canoccuronlyonce = 2131165230;
		public static final int reasoning_chainDetails = 2131165233;
		public static final int reasoning_onlyonevalue = 2131165229;
		public static final int reasoning_onlypossiblevalue = 2131165231;
		public static final int reasoning_onlyremainingposition = 2131165232;
		public static final int releasenotes_main_title = 2131165437;
		public static final int seven = 2131165216;
		/**
		 * Each setting_ string is followed by its _desc one higher. For example,
		 * setting_7x2_keypad is 2131165599 with desc 600, setting_lefty 594 with 595, and
		 * setting_highlight_errors 636 with 637. Where a setting has a _color child, the order is
		 * base, base desc, color, color desc: secondary_grid runs 707, 708, 709, 710.
		 */
		public static final int setting_7x2_keypad = 2131165599;
		public static final int setting_7x2_keypad_desc = 2131165600;
		public static final int setting_assistance = 2131165625;
		public static final int setting_assistance_desc = 2131165626;
		public static final int setting_auto_pencil = 2131165627;
		public static final int setting_auto_pencil_desc = 2131165628;
		public static final int setting_check_button = 2131165634;
		public static final int setting_check_button_desc = 2131165635;
		public static final int setting_compute_pencil_marks_at_game_start = 2131165629;
		public static final int setting_compute_pencil_marks_at_game_start_desc = 2131165630;
		public static final int setting_doubletap = 2131165609;
		public static final int setting_doubletap_desc = 2131165610;
		public static final int setting_game_time = 2131165603;
		public static final int setting_game_time_desc = 2131165604;
		public static final int setting_haptic_board = 2131165622;
		public static final int setting_haptic_board_desc = 2131165623;
		public static final int setting_haptic_button = 2131165620;
		public static final int setting_haptic_button_desc = 2131165621;
		public static final int setting_highlight_cell_on_touch = 2131165611;
		public static final int setting_highlight_cell_on_touch_desc = 2131165612;
		public static final int setting_highlight_errors = 2131165636;
		public static final int setting_highlight_errors_desc = 2131165637;
		public static final int setting_highlight_fullcell_4_pencilmarks = 2131165649;
		public static final int setting_highlight_fullcell_4_pencilmarks_desc = 2131165650;
		public static final int setting_highlight_selected_digit = 2131165641;
		public static final int setting_highlight_selected_digit_desc = 2131165642;
		public static final int setting_highlighting_completed = 2131165647;
		public static final int setting_highlighting_completed_desc = 2131165648;
		public static final int setting_hint_button = 2131165651;
		public static final int setting_hint_button_desc = 2131165652;
		public static final int setting_input_method = 2131165597;
		public static final int setting_input_method_desc = 2131165598;
		public static final int setting_lefty = 2131165594;
		public static final int setting_lefty_desc = 2131165595;
		public static final int setting_lnf_cell_alternate_highlighted = 2131165726;
		public static final int setting_lnf_cell_alternate_highlighted_color = 2131165728;
		public static final int setting_lnf_cell_alternate_highlighted_color_desc = 2131165729;
		public static final int setting_lnf_cell_alternate_highlighted_desc = 2131165727;
		public static final int setting_lnf_cell_given_color = 2131165720;
		public static final int setting_lnf_cell_given_color_desc = 2131165721;
		public static final int setting_lnf_cell_highlighted_color = 2131165724;
		public static final int setting_lnf_cell_highlighted_color_desc = 2131165725;
		public static final int setting_lnf_cell_selected_color = 2131165722;
		public static final int setting_lnf_cell_selected_color_desc = 2131165723;
		/**
		 * The six coloring colors (2131165731 to 736) share one description at 737. The four
		 * extraregion colors (702 to 705) likewise share 706. So these settings do not follow the
		 * one-to-one base and _desc pairing.
		 */
		public static final int setting_lnf_coloring_color1 = 2131165731;
		public static final int setting_lnf_coloring_color2 = 2131165732;
		public static final int setting_lnf_coloring_color3 = 2131165733;
		public static final int setting_lnf_coloring_color4 = 2131165734;
		public static final int setting_lnf_coloring_color5 = 2131165735;
		public static final int setting_lnf_coloring_color6 = 2131165736;
		public static final int setting_lnf_coloring_color_desc = 2131165737;
		public static final int setting_lnf_extraregions_color_1 = 2131165702;
		public static final int setting_lnf_extraregions_color_2 = 2131165703;
		public static final int setting_lnf_extraregions_color_3 = 2131165704;
		public static final int setting_lnf_extraregions_color_4 = 2131165705;
		public static final int setting_lnf_extraregions_color_desc = 2131165706;
		public static final int setting_lnf_gradient_color_end = 2131165675;
		public static final int setting_lnf_gradient_color_end_desc = 2131165676;
		public static final int setting_lnf_gradient_color_start = 2131165673;
		public static final int setting_lnf_gradient_color_start_desc = 2131165674;
		public static final int setting_lnf_grid_color = 2131165700;
		public static final int setting_lnf_grid_color_desc = 2131165701;
		public static final int setting_lnf_highlight_cell_on_touch = 2131165613;
		public static final int setting_lnf_highlight_cell_on_touch_desc = 2131165614;
		public static final int setting_lnf_hint_highlight_color_1 = 2131165739;
		public static final int setting_lnf_hint_highlight_color_1_desc = 2131165740;
		public static final int setting_lnf_hint_highlight_color_2 = 2131165741;
		public static final int setting_lnf_hint_highlight_color_2_desc = 2131165742;
		public static final int setting_lnf_hint_highlight_color_3 = 2131165743;
		public static final int setting_lnf_hint_highlight_color_3_desc = 2131165744;
		public static final int setting_lnf_hint_link_color = 2131165753;
		public static final int setting_lnf_hint_link_color_desc = 2131165754;
		public static final int setting_lnf_hint_region_color_1 = 2131165745;
		public static final int setting_lnf_hint_region_color_1_desc = 2131165746;
		public static final int setting_lnf_hint_region_color_2 = 2131165747;
		public static final int setting_lnf_hint_region_color_2_desc = 2131165748;
		public static final int setting_lnf_hint_region_color_3 = 2131165749;
		public static final int setting_lnf_hint_region_color_3_desc = 2131165750;
		public static final int setting_lnf_hint_removed_color = 2131165751;
		public static final int setting_lnf_hint_removed_color_desc = 2131165752;
		public static final int setting_lnf_inner_grid_width = 2131165715;
		public static final int setting_lnf_inner_grid_width_desc = 2131165716;
		public static final int setting_lnf_margin = 2131165671;
		public static final int setting_lnf_margin_desc = 2131165672;
		public static final int setting_lnf_outer_grid_width = 2131165711;
		public static final int setting_lnf_outer_grid_width_desc = 2131165712;
		public static final int setting_lnf_secondary_grid = 2131165707;
		public static final int setting_lnf_secondary_grid_color = 2131165709;
		public static final int setting_lnf_secondary_grid_color_desc = 2131165710;
		public static final int setting_lnf_secondary_grid_desc = 2131165708;
		/**
		 * Orientation strings run setting_orientation 2131165582 and its desc 583. Then come the
		 * submenus sensor 584, portrait 585 and landscape 586, and the screenmode portrait and
		 * landscape pairs at 587 to 590. autoscreen, fullscreen and nofullscreen follow at 591 to
		 * 593.
		 */
		public static final int setting_orientation = 2131165582;
		public static final int setting_orientation_desc = 2131165583;
		public static final int setting_protect_cells = 2131165607;
		public static final int setting_protect_cells_desc = 2131165608;
		public static final int setting_screenmode_landscape = 2131165589;
		public static final int setting_screenmode_landscape_desc = 2131165590;
		public static final int setting_screenmode_portrait = 2131165587;
		public static final int setting_screenmode_portrait_desc = 2131165588;
		public static final int setting_sound_board = 2131165618;
		public static final int setting_sound_board_desc = 2131165619;
		public static final int setting_sound_button = 2131165616;
		public static final int setting_sound_button_desc = 2131165617;
		public static final int setting_stay_awake = 2131165601;
		public static final int setting_stay_awake_desc = 2131165602;
		public static final int setting_toggle_coloring = 2131165605;
		public static final int setting_toggle_coloring_desc = 2131165606;
		/**
		 * The capture strings start with the title at 2131165760. Six setting and description
		 * pairs follow from 761 to 772: method, character recognition, recognition rate, solve,
		 * shutter and beep. vibrate (773, 774) and the use setting (775, 776) come next. The
		 * recognition rate submenus then step down: highest 779, higher 780, good 781, lower 782
		 * and lowest 783.
		 */
		public static final int settings_assistance_title = 2131165624;
		public static final int settings_capture_beep = 2131165771;
		public static final int settings_capture_beep_desc = 2131165772;
		public static final int settings_capture_method = 2131165761;
		public static final int settings_capture_method_desc = 2131165762;
		public static final int settings_capture_shutter = 2131165769;
		public static final int settings_capture_shutter_desc = 2131165770;
		public static final int settings_capture_solve = 2131165767;
		public static final int settings_capture_solve_desc = 2131165768;
		public static final int settings_capture_title = 2131165760;
		public static final int settings_capture_vibrate = 2131165773;
		public static final int settings_capture_vibrate_desc = 2131165774;
		public static final int settings_character_recognition = 2131165763;
		public static final int settings_character_recognition_desc = 2131165764;
		public static final int settings_feedback_category = 2131165615;
		public static final int settings_filter_difficulty_name = 2131165473;
		public static final int settings_filter_name = 2131165471;
		public static final int settings_filter_state_name = 2131165472;
		public static final int settings_filter_type_name = 2131165474;
		public static final int settings_general_title = 2131165580;
		public static final int settings_hints_desc = 2131165759;
		public static final int settings_hints_solving_techniques_category = 2131165758;
		public static final int settings_hints_title = 2131165757;
		public static final int settings_lnf_cell_category = 2131165719;
		public static final int settings_lnf_coloring_category = 2131165730;
		public static final int settings_lnf_digits_category = 2131165677;
		public static final int settings_lnf_digits_color_givens = 2131165686;
		public static final int settings_lnf_digits_color_givens_desc = 2131165687;
		public static final int settings_lnf_digits_color_solved = 2131165682;
		public static final int settings_lnf_digits_color_solved_desc = 2131165683;
		/**
		 * The size submenus rise in value as size falls. Font sizes run very_large 2131165660,
		 * large 661, regular 662, small 663 and very_small 664, and line widths run very_thick 665
		 * down to very_thin 669. Font types monospace, sansserif and serif take 654 to 656, and
		 * styles regular, bold and italic take 657 to 659.
		 */
		public static final int settings_lnf_digits_fontsize = 2131165680;
		public static final int settings_lnf_digits_fontsize_desc = 2131165681;
		public static final int settings_lnf_digits_fontstyle = 2131165684;
		public static final int settings_lnf_digits_fontstyle_desc = 2131165685;
		public static final int settings_lnf_digits_fontstyle_givens = 2131165688;
		public static final int settings_lnf_digits_fontstyle_givens_desc = 2131165689;
		public static final int settings_lnf_digits_fonttype = 2131165678;
		public static final int settings_lnf_digits_fonttype_desc = 2131165679;
		public static final int settings_lnf_gameplay_category = 2131165596;
		public static final int settings_lnf_general_category = 2131165670;
		public static final int settings_lnf_grid_category = 2131165699;
		public static final int settings_lnf_hint_category = 2131165738;
		public static final int settings_lnf_inner_grid_color = 2131165717;
		public static final int settings_lnf_inner_grid_color_desc = 2131165718;
		public static final int settings_lnf_outer_grid_color = 2131165713;
		public static final int settings_lnf_outer_grid_color_desc = 2131165714;
		public static final int settings_lnf_pencil_marks_category = 2131165690;
		public static final int settings_lnf_pencil_marks_color = 2131165697;
		public static final int settings_lnf_pencil_marks_color_desc = 2131165698;
		public static final int settings_lnf_pencil_marks_fontsize = 2131165695;
		public static final int settings_lnf_pencil_marks_fontsize_desc = 2131165696;
		public static final int settings_lnf_pencil_marks_fontstyle = 2131165693;
		public static final int settings_lnf_pencil_marks_fontstyle_desc = 2131165694;
		public static final int settings_lnf_pencil_marks_fonttype = 2131165691;
		public static final int settings_lnf_pencil_marks_fonttype_desc = 2131165692;
		public static final int settings_lnf_screen_category = 2131165581;
		public static final int settings_lookAndFeel_title = 2131165653;
		public static final int settings_name = 2131165578;
		public static final int settings_recognition_rate = 2131165765;
		public static final int settings_recognition_rate_desc = 2131165766;
		public static final int settings_use_sudoku10k = 2131165775;
		public static final int settings_use_sudoku10k_desc = 2131165776;
		public static final int six = 2131165215;
		public static final int startscreen_helptext = 2131165400;
		public static final int startscreen_leaderboardtext = 2131165402;
		public static final int startscreen_leaderboardtext_land = 2131165403;
		public static final int startscreen_playtext = 2131165398;
		public static final int startscreen_resumetext = 2131165399;
		public static final int startscreen_settingtext = 2131165401;
		public static final int statistics_never_played = 2131165440;
		public static final int statistics_overall = 2131165439;
		public static final int statistics_title = 2131165438;
		public static final int submenu_andoku_cell_first = 2131165558;
		public static final int submenu_andoku_digit_first = 2131165559;
		public static final int submenu_auto_erase = 2131165632;
		public static final int submenu_auto_set = 2131165633;
		public static final int submenu_autoscreen = 2131165591;
		public static final int submenu_capture_camera = 2131165778;
		public static final int submenu_capture_real_time = 2131165777;
		public static final int submenu_cell_first = 2131165556;
		public static final int submenu_check_disabled = 2131165638;
		public static final int submenu_check_illogical = 2131165639;
		public static final int submenu_check_incorrect = 2131165640;
		public static final int submenu_digit_first = 2131165555;
		public static final int submenu_fullscreen = 2131165592;
		/**
		 * The highlight-digit submenus run separate 2131165643, together 644, additional 645 and
		 * disabled 646. The check submenus run disabled 638, illogical 639 and incorrect 640, and
		 * manual, auto_erase and auto_set take 631 to 633.
		 */
		public static final int submenu_highlight_digit_additional = 2131165645;
		public static final int submenu_highlight_digit_disabled = 2131165646;
		public static final int submenu_highlight_digit_separate = 2131165643;
		public static final int submenu_highlight_digit_together = 2131165644;
		public static final int submenu_landscape = 2131165586;
		public static final int submenu_lnf_fontsize_large = 2131165661;
		public static final int submenu_lnf_fontsize_regular = 2131165662;
		public static final int submenu_lnf_fontsize_small = 2131165663;
		public static final int submenu_lnf_fontsize_very_large = 2131165660;
		public static final int submenu_lnf_fontsize_very_small = 2131165664;
		public static final int submenu_lnf_fontstyle_bold = 2131165658;
		public static final int submenu_lnf_fontstyle_italic = 2131165659;
		public static final int submenu_lnf_fontstyle_regular = 2131165657;
		public static final int submenu_lnf_fonttype_monospace = 2131165654;
		public static final int submenu_lnf_fonttype_sansserif = 2131165655;
		public static final int submenu_lnf_fonttype_serif = 2131165656;
		public static final int submenu_lnf_line_regular = 2131165667;
		public static final int submenu_lnf_line_thick = 2131165666;
		public static final int submenu_lnf_line_thin = 2131165668;
		public static final int submenu_lnf_line_very_thick = 2131165665;
		public static final int submenu_lnf_line_very_thin = 2131165669;
		public static final int submenu_manual = 2131165631;
		public static final int submenu_mixed = 2131165554;
		public static final int submenu_nofullscreen = 2131165593;
		public static final int submenu_popup = 2131165557;
		public static final int submenu_portrait = 2131165585;
		public static final int submenu_recognition_rate_good = 2131165781;
		public static final int submenu_recognition_rate_higher = 2131165780;
		public static final int submenu_recognition_rate_highest = 2131165779;
		public static final int submenu_recognition_rate_lower = 2131165782;
		public static final int submenu_recognition_rate_lowest = 2131165783;
		public static final int submenu_sensor = 2131165584;
		/**
		 * The date and time strings run last_played_at 2131165507, created_at 508, at_time 509,
		 * yesterday_at_time 510 and on_date 511. The folder and sudoku loading strings follow at
		 * 512 and 513.
		 */
		public static final int sudoku_at_time = 2131165509;
		public static final int sudoku_created_at = 2131165508;
		public static final int sudoku_detail_loading = 2131165513;
		/**
		 * The ten difficulty strings take 2131165185 to 194 in the order unknown, veryeasy, easy,
		 * moderate, advanced, hard, veryhard, fiendish, nightmare and beyond_nightmare. Their _en
		 * twins take 797 to 806 in the same order, so each _en value equals its plain value + 612.
		 * For example, easy is 187 and easy_en is 187 + 612 = 799. The offset is only true of
		 * these literals.
		 */
		public static final int sudoku_difficulty_advanced = 2131165189;
		public static final int sudoku_difficulty_advanced_en = 2131165801;
		public static final int sudoku_difficulty_beyond_nightmare = 2131165194;
		public static final int sudoku_difficulty_beyond_nightmare_en = 2131165806;
		public static final int sudoku_difficulty_easy = 2131165187;
		public static final int sudoku_difficulty_easy_en = 2131165799;
		public static final int sudoku_difficulty_fiendish = 2131165192;
		public static final int sudoku_difficulty_fiendish_en = 2131165804;
		public static final int sudoku_difficulty_hard = 2131165190;
		public static final int sudoku_difficulty_hard_en = 2131165802;
		public static final int sudoku_difficulty_moderate = 2131165188;
		public static final int sudoku_difficulty_moderate_en = 2131165800;
		public static final int sudoku_difficulty_nightmare = 2131165193;
		public static final int sudoku_difficulty_nightmare_en = 2131165805;
		public static final int sudoku_difficulty_unknown = 2131165185;
		public static final int sudoku_difficulty_unknown_en = 2131165797;
		public static final int sudoku_difficulty_veryeasy = 2131165186;
		public static final int sudoku_difficulty_veryeasy_en = 2131165798;
		public static final int sudoku_difficulty_veryhard = 2131165191;
		public static final int sudoku_difficulty_veryhard_en = 2131165803;
		public static final int sudoku_last_played_at = 2131165507;
		public static final int sudoku_on_date = 2131165511;
		public static final int sudoku_state_all = 2131165796;
		public static final int sudoku_state_none = 2131165795;
		public static final int sudoku_state_not_played = 2131165792;
		public static final int sudoku_state_playing = 2131165793;
		public static final int sudoku_state_solved = 2131165794;
		/**
		 * The type strings place normal at 2131165807, followed by x, hyper, percent, centerdot,
		 * asterisk and color at 808 to 813. The jigsaw variants take 814 to 820 in the same order,
		 * so each jigsaw variant equals its normal variant + 7. For example, normal_hyper is 809
		 * and jigsaw_hyper is 816.
		 */
		public static final int sudoku_type_jigsaw = 2131165814;
		public static final int sudoku_type_jigsaw_asterisk = 2131165819;
		public static final int sudoku_type_jigsaw_centerdot = 2131165818;
		public static final int sudoku_type_jigsaw_color = 2131165820;
		public static final int sudoku_type_jigsaw_hyper = 2131165816;
		public static final int sudoku_type_jigsaw_percent = 2131165817;
		public static final int sudoku_type_jigsaw_x = 2131165815;
		public static final int sudoku_type_normal = 2131165807;
		public static final int sudoku_type_normal_asterisk = 2131165812;
		public static final int sudoku_type_normal_centerdot = 2131165811;
		public static final int sudoku_type_normal_color = 2131165813;
		public static final int sudoku_type_normal_hyper = 2131165809;
		public static final int sudoku_type_normal_percent = 2131165810;
		public static final int sudoku_type_normal_x = 2131165808;
		public static final int sudoku_yesterday_at_time = 2131165510;
		public static final int sudokuedit_name = 2131165562;
		public static final int sudokuplay_name = 2131165516;
		public static final int then = 2131165227;
		public static final int three = 2131165212;
		/**
		 * Each success toast here is followed by its failure one higher. Moved is 2131165491 with
		 * not_moved 492, and folder renamed is 505 with not_renamed 506; copied, deleted, created
		 * and reset follow the same step, and saved (566) is paired with not_saved (567). The
		 * check toasts form their own run: save_error 545, correct 546, incorrect 547 to 549,
		 * logical 550, illogical 551, and cant_be_solved 552 and 553.
		 */
		public static final int toast_folder_created = 2131165499;
		public static final int toast_folder_deleted = 2131165501;
		public static final int toast_folder_not_created = 2131165500;
		public static final int toast_folder_not_deleted = 2131165502;
		public static final int toast_folder_not_renamed = 2131165506;
		public static final int toast_folder_not_reset = 2131165504;
		public static final int toast_folder_renamed = 2131165505;
		public static final int toast_folder_reset = 2131165503;
		public static final int toast_save_error_message = 2131165545;
		public static final int toast_sudoku_cant_be_solved_0 = 2131165552;
		public static final int toast_sudoku_cant_be_solved_n = 2131165553;
		public static final int toast_sudoku_copied = 2131165493;
		public static final int toast_sudoku_correct = 2131165546;
		public static final int toast_sudoku_created = 2131165497;
		public static final int toast_sudoku_deleted = 2131165495;
		public static final int toast_sudoku_illogical = 2131165551;
		public static final int toast_sudoku_incorrect = 2131165547;
		public static final int toast_sudoku_incorrect_0 = 2131165548;
		public static final int toast_sudoku_incorrect_n = 2131165549;
		public static final int toast_sudoku_logical = 2131165550;
		public static final int toast_sudoku_moved = 2131165491;
		public static final int toast_sudoku_not_copied = 2131165494;
		public static final int toast_sudoku_not_created = 2131165498;
		public static final int toast_sudoku_not_deleted = 2131165496;
		public static final int toast_sudoku_not_moved = 2131165492;
		public static final int toast_sudoku_not_saved = 2131165567;
		public static final int toast_sudoku_saved = 2131165566;
		public static final int two = 2131165211;
		public static final int value = 2131165222;
		/**
		 * The widget texts run playtext 2131165404, resumetext 405, settingstext 406, helptext 407
		 * and leaderboardtext 408. The start-screen texts run play 398, resume 399, help 400,
		 * setting 401, leaderboard 402 and its _land variant 403. An offset of six maps play and
		 * resume, but help + 6 lands on widget_settingstext, so the two sets must be matched by
		 * name.
		 */
		public static final int widget_helptext = 2131165407;
		public static final int widget_leaderboardtext = 2131165408;
		public static final int widget_name_1 = 2131165374;
		public static final int widget_name_2 = 2131165375;
		public static final int widget_name_4 = 2131165376;
		public static final int widget_playtext = 2131165404;
		public static final int widget_resumetext = 2131165405;
		public static final int widget_settingstext = 2131165406;
	}
	
	/**
	 * Holds three int arrays of attribute values plus int positions into them. The positions are
	 * not resource identifiers: KeypadButton_checked is 0, while Attr.checked is 2130771970.
	 * Reading array[index] yields the attribute, for example KeypadButton[KeypadButton_completed]
	 * gives KeypadButton[1], which is 0x7f010003 or 2130771971, the value of Attr.completed.
	 */
	public static final class Styleable {
		/**
		 * These positions index DrawableStates. Position 0 holds 0x7f010006, which is 2130771974
		 * or Attr.state_checked, and position 1 holds 0x7f010007, which is 2130771975 or
		 * Attr.state_completed.
		 */
		public static final int DrawableStates_state_checked = 0;
		public static final int DrawableStates_state_completed = 1;
		/**
		 * These positions index KeypadButton. For example, KeypadButton_isPencilButton is 2, and
		 * KeypadButton[2] is 0x7f010004, which is 2130771968 + 4 = 2130771972, the value of
		 * Attr.isPencilButton. The four positions and the four array elements must stay in the
		 * same order.
		 */
		public static final int KeypadButton_checked = 0;
		public static final int KeypadButton_completed = 1;
		public static final int KeypadButton_isPencilButton = 2;
		public static final int KeypadButton_isPopupButton = 3;
		/**
		 * These positions index Theme. Position 0 holds 0x7f010000, which is 2130771968 or
		 * Attr.buttonStyleDigitButton, and position 1 holds 0x7f010001, which is 2130771969 or
		 * Attr.buttonStyleImageButton.
		 */
		public static final int Theme_buttonStyleDigitButton = 0;
		public static final int Theme_buttonStyleImageButton = 1;
		/**
		 * Unlike the int fields, an array is not a compile-time constant, so callers read it
		 * through this field at run time instead of carrying a copy of its contents. Its elements
		 * are written in hex but equal the decimal Attr values: 0x7f010002 to 0x7f010005 are
		 * 2130771970 to 2130771973. Reordering elements without renumbering the matching position
		 * constants makes every lookup return the wrong attribute.
		 */
		public static final int[] KeypadButton = { 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005 };
		/**
		 * Holds Attr.state_checked and Attr.state_completed in that order, matching
		 * DrawableStates_state_checked = 0 and DrawableStates_state_completed = 1.
		 */
		public static final int[] DrawableStates = { 0x7f010006, 0x7f010007 };
		/**
		 * Holds Attr.buttonStyleDigitButton and Attr.buttonStyleImageButton, the two lowest Attr
		 * values. Their order matches Theme_buttonStyleDigitButton = 0 and
		 * Theme_buttonStyleImageButton = 1.
		 */
		public static final int[] Theme = { 0x7f010000, 0x7f010001 };
	}
	
	/**
	 * Inside ResourceIds and in any file that imports this nested class, the simple name Integer
	 * refers to this class and hides java.lang.Integer. Code there must write java.lang.Integer to
	 * reach the standard class, for example java.lang.Integer.parseInt.
	 */
	public static final class Integer {
		/**
		 * The three widget info identifiers (2131034120 to 122) are declared first but hold the
		 * highest values here. The eleven values cover 2131034112 to 2131034122 once each, with
		 * the settings_ group taking 112 to 119.
		 */
		public static final int sudokuwidget_info_1 = 2131034120;
		public static final int sudokuwidget_info_2 = 2131034121;
		public static final int sudokuwidget_info_4 = 2131034122;
		/**
		 * The settings_ identifiers rise in declaration order: assistance 2131034112, capture 113,
		 * the three filter entries 114 to 116, general 117, hints 118 and lnf 119. They are
		 * unrelated numbers to the Strings settings_ titles, such as
		 * Strings.settings_assistance_title at 2131165624.
		 */
		public static final int settings_assistance = 2131034112;
		public static final int settings_capture = 2131034113;
		public static final int settings_filter_difficulty = 2131034114;
		public static final int settings_filter_state = 2131034115;
		public static final int settings_filter_type = 2131034116;
		public static final int settings_general = 2131034117;
		public static final int settings_hints = 2131034118;
		public static final int settings_lnf = 2131034119;
	}
	
}
