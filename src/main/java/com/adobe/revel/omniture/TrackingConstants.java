/*
 * Holds string constants that name app screens, the buttons and gestures on them, and the outcomes
 * of actions, plus a shorter set of area labels declared under the TRACKING_CHANNELNAME prefix.
 * Page-name values are built from colon-separated segments that run from area to screen to
 * element, for example "Loupe: Edit Main: Crop Button". There are no methods and no mutable state,
 * so no call order applies and callers read the fields statically. Each field is a compile-time
 * constant, so the Java compiler copies its value into every class that references it, and a
 * changed value takes effect only after those classes are recompiled.
 */
package com.adobe.revel.omniture;

/**
 * This class will provide implementation to all the constants required in the Omniture library
 */
public class TrackingConstants {

    /**
     * Each bottom navigation target has its own constant, and all share the "Bottom Navigation:"
     * segment. Callers receive the string value, not the field name, so renaming a field changes
     * nothing at runtime, while editing a literal changes the label itself. The five values here
     * cover library view, activity, favorites, album and explore.
     */
    public static final String TRACKING_PAGENAME_BOTTOM_NAVIGATION_LIBRARY_VIEW_BUTTON = "Bottom Navigation: Library View Button";
    public static final String TRACKING_PAGENAME_BOTTOM_NAVIGATION_ACTIVITY_BUTTON = "Bottom Navigation:  Activity Button";
    public static final String TRACKING_PAGENAME_BOTTOM_NAVIGATION_FAVORITES_BUTTON = "Bottom Navigation: Favorites Button";
    public static final String TRACKING_PAGENAME_BOTTOM_NAVIGATION_ALBUM_BUTTON = "Bottom Navigation: Album Button";
    public static final String TRACKING_PAGENAME_BOTTOM_NAVIGATION_EXPLORE_BUTTON = "Bottom Navigation: Explore Button";
    /**
     * Opening and closing the top navigation menu are separate constants, this one and the close
     * value declared a few lines below, so each state has its own label and code reporting a
     * toggle needs both.
     */
    public static final String TRACKING_PAGENAME_TOP_NAVIGATION_MENU_OPEN = "Top Navigation Menu: Open";
    public static final String TRACKING_PAGENAME_TOP_NAVIGATION_OPEN_SETTING_BUTTON = "Top Navigation Open: Setting Button";
    /**
     * "Image Clicked" and "Image Long Press" have no area segment before a colon, so unlike most
     * values here they do not say which screen the image was on. Screen-specific image clicks are
     * declared separately, such as "Favorites: Image Click" and "Album: Main Image Click".
     */
    public static final String TRACKING_PAGENAME_IMAGE_CLICKED = "Image Clicked";
    public static final String TRACKING_PAGENAME_IMAGE_LONG_PPRESS = "Image Long Press";
    public static final String TRACKING_PAGENAME_TOP_NAVIGATION_MENU_CLOSE = "Top Navigation Menu: Close";

    /**
     * The four switch values below match four of the bottom navigation buttons above, but they use
     * "Switch to ... view" wording and no colon. There is no explore counterpart among them, so
     * the two groups do not map one-to-one.
     */
    public static final String TRACKING_PAGENAME_TOPMOST_LEFT_BUTTON = "TopMost Left Button";
    public static final String TRACKING_PAGENAME_SWITCH_TO_LIBRARY_VIEW = "Switch to Library view";
    public static final String TRACKING_PAGENAME_SWITCH_TO_ACTIVIY_VIEW = "Switch to Activity view";
    public static final String TRACKING_PAGENAME_SWITCH_TO_FAVORITE_VIEW = "Switch to Favorite view";
    public static final String TRACKING_PAGENAME_SWITCH_TO_ALBUM_VIEW = "Switch to Album view";

    public static final String TRACKING_PAGENAME_APP_LAUNCH_SCREEN = "App Launch Sreen";
    public static final String TRACKING_PAGENAME_CLOUDY_STATUS_MAIN = "Cloudy: Status Main";
    public static final String TRACKING_PAGENAME_CLOUDY_BUTTON_CLICK = "Cloudy: Button Click";
    public static final String TRACKING_PAGENAME_CLOUDY_ADDING_STOP = "Cloudy: Adding Stop";
    /**
     * The invitation entries separate the tap on a button from the accepted result. "Accept
     * Button" and "Accepted" are distinct values, so code that needs both the tap and the outcome
     * must use both constants.
     */
    public static final String TRACKING_PAGENAME_YOUR_LIBRARIES_INVITATIONS_DECLINE_BUTTON = "Your Libraries: Invitations: Decline Button";
    public static final String TRACKING_PAGENAME_YOUR_LIBRARIES_INVITATIONS_ACCEPTED = "Your Libraries: Invitations: Accepted";
    public static final String TRACKING_PAGENAME_YOUR_LIBRARIES_INVITATIONS_ACCEPT_BUTTON = "Your Libraries: Invitations: Accept Button";

    /**
     * The two "Main" values are alternatives for the same favorites screen: one for when it shows
     * images and one for when it has none. The choice between them is left to the caller, because
     * this class holds no logic.
     */
    public static final String TRACKING_PAGENAME_FAVORITES_IMAGE_CLICK = "Favorites: Image Click";
    public static final String TRACKING_PAGENAME_FAVORITES_MAIN_IMAGES = "Favorites: Main Images";
    public static final String TRACKING_PAGENAME_FAVORITES_MAIN_NO_IMAGES = "Favorites: Main No Images";

    /**
     * Edit-screen values use three segments: "Loupe", "Edit Main" and the control. This entry has
     * no third segment and names the edit screen itself. Splitting "Loupe: Edit Main: Crop Button"
     * on ": " gives three parts, while "Loupe: Edit Main" gives two.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN = "Loupe: Edit Main";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_BACK_BUTTON = "Loupe: Edit Main: Back Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_UTURN_BUTTON = "Loupe: Edit Main: U Turn Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_SUCCESS_BUTTON = "Loupe: Edit Main: Success Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_RED_EYE_BUTTON = "Loupe: Edit Main: Red Eye Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_RED_EYE_MAIN = "Loupe: Edit Main: Red Eye Main";
    /**
     * This value and the success value below contain a literal "&". Code that places it in a URL
     * query has to percent-encode it, or the ampersand is read as a parameter separator.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_RED_EYE_DETECT_AND_CORRECT_BUTTON = "Loupe: Edit Main: Red Eye Detect & Correct Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_RED_EYE_DETECT_AND_CORRECT_SUCCESS = "Loupe: Edit Main: Red Eye Detect & Correct Success";
    /**
     * Auto-correct and enhance each have separate on and off values rather than one label with a
     * state, so a toggle handler needs both constants of a pair.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_AUTO_CORRECT_ON_BUTTON = "Loupe: Edit Main: Auto-Correct On Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_AUTO_CORRECT_OFF_BUTTON = "Loupe: Edit Main: Auto-Correct Off Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ENHANCE_ON_BUTTON = "Loupe: Edit Main: Enhance On Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ENHANCE_OFF_BUTTON = "Loupe: Edit Main: Enhance Off Button";
    /**
     * The crop group has a button value for entering crop, four values for the rotate and flip
     * actions, and "Crop Main" for the crop screen itself. All of them stay under the "Loupe: Edit
     * Main:" prefix.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_BUTTON = "Loupe: Edit Main: Crop Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_ROTATE_RIGHT = "Loupe: Edit Main: Crop Rotate Right";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_ROTATE_LEFT = "Loupe: Edit Main: Crop Rotate Left";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_FLIP_UP = "Loupe: Edit Main: Crop Flip Up";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_FLIP_DOWN = "Loupe: Edit Main: Crop Flip Down";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_CROP_MAIN = "Loupe: Edit Main: Crop Main";
    /**
     * Looks are declared one constant per look, 24 in all from Normal to Noir, next to this button
     * value for opening looks. There is no table or lookup here, so supporting another look means
     * declaring another constant whose value follows the "Loupe: Edit Main: Looks <name>" pattern.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_BUTTON = "Loupe: Edit Main: Looks Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_NORMAL = "Loupe: Edit Main: Looks Normal";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_VIVID = "Loupe: Edit Main: Looks Vivid";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_DAPPLED = "Loupe: Edit Main: Looks Dappled";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_HAZE = "Loupe: Edit Main: Looks Haze";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_BEUNO = "Loupe: Edit Main: Looks Beuno";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_TINTYPE = "Loupe: Edit Main: Looks TinType";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_CARMINE = "Loupe: Edit Main: Looks Carmine";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_SILVERED = "Loupe: Edit Main: Looks Silvered";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_WINTER = "Loupe: Edit Main: Looks Winter";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_MEMORY = "Loupe: Edit Main: Looks Memory";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_GLOW = "Loupe: Edit Main: Looks Glow";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_KOI = "Loupe: Edit Main: Looks Koi";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_AUTUMN = "Loupe: Edit Main: Looks Autumn";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_AQUATIC = "Loupe: Edit Main: Looks Aquatic";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_DREAM = "Loupe: Edit Main: Looks Dream";
    /**
     * The "B&W" look value contains a literal ampersand, so it needs the same percent-encoding as
     * the red-eye values if it is placed in a URL query.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_BW = "Loupe: Edit Main: Looks B&W";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_MISTY = "Loupe: Edit Main: Looks Misty";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_SPRING = "Loupe: Edit Main: Looks Spring";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_SUPERPUNCH = "Loupe: Edit Main: Looks Superpunch";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_PASTEL = "Loupe: Edit Main: Looks Pastel";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_SUMMER = "Loupe: Edit Main: Looks Summer";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_COUNTRAPUNCH = "Loupe: Edit Main: Looks Countrapunch";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_SEPIA = "Loupe: Edit Main: Looks Sepia";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_LOOKS_NOIR = "Loupe: Edit Main: Looks Noir";
    /**
     * This button value has three segments. Each adjustment value below adds a fourth, "Loupe:
     * Edit Main: Adjustments: <slider>", unlike the looks, which keep the look name inside the
     * third segment. Splitting the clarity value on ": " gives four parts.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_BUTTON = "Loupe: Edit Main: Adjustments Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_CLARITY = "Loupe: Edit Main: Adjustments: Clarity";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_CONTRAST = "Loupe: Edit Main: Adjustments: Contrast";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_VIBRANCE = "Loupe: Edit Main: Adjustments: Vibrance";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_HIGHLIGHTS = "Loupe: Edit Main: Adjustments: Highlights";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_EXPOSURE = "Loupe: Edit Main: Adjustments: Exposure";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_SHADOWS = "Loupe: Edit Main: Adjustments: Shadows";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_TEMPERATURE = "Loupe: Edit Main: Adjustments: Temperature";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_ADJUSTMENTS_TINT = "Loupe: Edit Main: Adjustments: Tint";
    /**
     * Deleting an image has three values: the tap on the delete button and the two ways it can
     * end, success or cancel.
     */
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_DELETE_IMAGE_BUTTON = "Loupe: Edit Main: Delete Image Button";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_DELETE_IMAGE_SUCCESS = "Loupe: Edit Main: Delete Image Success";
    public static final String TRACKING_PAGENAME_LOUPE_EDIT_MAIN_DELETE_IMAGE_CANCEL = "Loupe: Edit Main: Delete Image Cancel";

    /**
     * Loupe viewer values start here. "Loupe: Main Image" names the screen, and most entries after
     * it add a third segment after a colon.
     */
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE = "Loupe: Main Image";
    /**
     * This value joins "Main Image" and "Back Button" with a space rather than ": ". Splitting it
     * on ": " therefore gives two parts, "Loupe" and "Main Image Back Button", where its siblings
     * give three.
     */
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_BACK_BUTTON = "Loupe: Main Image Back Button";
    /**
     * Favorite and unfavorite are separate values, as are slideshow start and stop below, so each
     * direction of a toggle has its own label.
     */
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_FAVORITE_BUTTON = "Loupe: Main Image: Favorite Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_UNFAVORITE_BUTTON = "Loupe: Main Image: UnFavorite Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_COMMENT_BUTTON = "Loupe: Main Image: Comment Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_EDIT_BUTTON = "Loupe: Main Image: Edit Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_SLIDESHOW_START_BUTTON = "Loupe: Main Image: Slideshow Start Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_SLIDESHOW_STOP_BUTTON = "Loupe: Main Image: Slideshow Stop Button";
    /**
     * Image tagging has three values: the button that opens tagging, the tag screen and the done
     * action.
     */
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_IMAGE_TAG_BUTTON = "Loupe: Main Image: Image Tag Button";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_IMAGE_TAG_MAIN = "Loupe: Main Image: Image Tag Main";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_IMAGE_TAG_DONE = "Loupe: Main Image: Image Tag Done";
    /**
     * The swipe direction is written into the value itself, with one constant per direction.
     */
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_SWIPE_LEFT = "Loupe: Main Image: Swipe Left";
    public static final String TRACKING_PAGENAME_LOUPE_MAIN_IMAGE_SWIPE_RIGHT = "Loupe: Main Image: Swipe Right";

    /**
     * Comment-screen values repeat the favorite and unfavorite pair under the "Loupe: Comment
     * Main:" prefix, so the same action gives different labels on the two screens. Adding a
     * comment is split into the button tap and the post.
     */
    public static final String TRACKING_PAGENAME_LOUPE_COMMENT_MAIN = "Loupe: Comment Main";
    public static final String TRACKING_PAGENAME_LOUPE_COMMENT_MAIN_FAVORITE_BUTTON = "Loupe: Comment Main: Favorite Button";
    public static final String TRACKING_PAGENAME_LOUPE_COMMENT_MAIN_UNFAVORITE_BUTTON = "Loupe: Comment Main: UnFavorite Button";
    public static final String TRACKING_PAGENAME_LOUPE_COMMENT_MAIN_ADD_A_COMMENT_BUTTON = "Loupe: Comment Main: Add a Comment Button";
    public static final String TRACKING_PAGENAME_LOUPE_COMMENT_MAIN_ADD_A_COMMENT_POST = "Loupe: Comment Main: Add a Comment Post";

    /**
     * Settings values use "Settings:", then a sub-area such as "This Device", "Help" or
     * "Development" where one applies, then the element name.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_MAIN = "Settings: Main";
    public static final String TRACKING_PAGENAME_SETTINGS_MY_ACCOUNT = "Settings: My Account";
    public static final String TRACKING_PAGENAME_SETTINGS_THIS_DEVICE_AUTO_IMPORT_BUTTON = "Settings: This Device: Auto-Import Button";
    public static final String TRACKING_PAGENAME_SETTINGS_THIS_DEVICE_NOTIFICATIONS = "Settings: This Device: Notifications Button";
    public static final String TRACKING_PAGENAME_SETTINGS_SHOW_WALKTHROUGH_AGAIN_BUTTON = "Settings: Show Walkthrough Again Button";
    public static final String TRACKING_PAGENAME_SETTINGS_HELP_HELP_AND_SUPPORT_BUTTON = "Settings: Help: Help & Support Button";
    public static final String TRACKING_PAGENAME_SETTINGS_HELP_GETTING_STARTED_BUTTON = "Settings: Help: Getting Started Button";
    /**
     * The value places privacy under the "Help" sub-area, like the getting-started and
     * help-and-support values above it.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_PRIVACY_BUTTON = "Settings: Help: Privacy Button";
    /**
     * The debug-settings button and screen share the "Settings: Development:" prefix with the
     * debug toggles declared further down, which add a fourth segment.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_BUTTON = "Settings: Development: Debug Settings Button";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS = "Settings: Development: Debug Settings";
    public static final String TRACKING_PAGENAME_SETTINGS_ABOUT = "Settings: About";

    /**
     * About has two values: the screen, "Settings: About", declared just above, and this button
     * tap.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_ABOUT_BUTTON = "Settings: About Button";

    /**
     * My-account values cover a button tap and the sign-out action. The screen itself is
     * "Settings: My Account", declared earlier.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_MY_ACCOUNT_BUTTON = "Settings: My Account Button";
    public static final String TRACKING_PAGENAME_SETTINGS_MY_ACCOUNT_SIGN_OUT = "Settings: My Account Sign Out";

    /**
     * Sign-in values separate each provider's button tap from its success. A separate set of "Auto
     * Login ... Success" values covers AdobeID, Facebook and Google.
     */
    public static final String TRACKING_PAGENAME_SIGN_IN_ADOBEID_SUCCESS = "Sign In: AdobeID Success";
    public static final String TRACKING_PAGENAME_SIGN_IN_FACEBOOK_BUTTON = "Sign In: Facebook Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_FACEBOOK_SUCCESS = "Sign In: Facebook Success";

    public static final String TRACKING_PAGENAME_SIGN_IN_AUTO_LOGIN_ADOBEID_SUCCESS = "Sign In: Auto Login AdobeID Success";
    public static final String TRACKING_PAGENAME_SIGN_IN_AUTO_LOGIN_FACEBOOK_SUCCESS = "Sign In: Auto Login Facebook Success";
    /**
     * The menu values are declared from 4 down to 1. Declaration order has no effect, because
     * these are independent constants with no array, enum or index tying them together.
     */
    public static final String TRACKING_PAGENAME_SIGN_IN_MENU_4 = "Sign In: Menu 4";
    public static final String TRACKING_PAGENAME_SIGN_IN_MENU_3 = "Sign In: Menu 3";
    public static final String TRACKING_PAGENAME_SIGN_IN_MENU_2 = "Sign In: Menu 2";
    public static final String TRACKING_PAGENAME_SIGN_IN_MENU_1 = "Sign In: Menu 1";
    /**
     * Google sign-in follows the same button and success pattern as Facebook. Its auto-login value
     * is declared after the blank line below.
     */
    public static final String TRACKING_PAGENAME_SIGN_IN_GOOGLE_BUTTON = "Sign In: Google Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_GOOGLE_SUCCESS = "Sign In: Google Success";

    public static final String TRACKING_PAGENAME_SIGN_IN_AUTO_LOGIN_GOOGLE_SUCCESS = "Sign In: Auto Login Google Success";
    /**
     * The "Or SignIn" values are separate from the plain provider buttons. Facebook and Google
     * each have two button values, and Adobe has "Adobe Id Button" and "Or SignIn Adobe Button".
     */
    public static final String TRACKING_PAGENAME_SIGN_IN_ADOBE_ID_BUTTON = "Sign In: Adobe Id Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_SIGNUP_BUTTON = "Sign In: SignUP Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_OR_SIGNIN_FACEBOOK_BUTTON = "Sign In: Or SignIn Facebook Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_OR_SIGNIN_ADOBE_BUTTON = "Sign In: Or SignIn Adobe Button";
    public static final String TRACKING_PAGENAME_SIGN_IN_OR_SIGNIN_GOOGLE_BUTTON = "Sign In: Or SignIn Google Button";
    /**
     * Walk-through screens are declared in the order 1, 3, 2. As with the sign-in menus, order
     * does not matter, and the screen number exists only inside the string.
     */
    public static final String TRACKING_PAGENAME_WALK_THROUGH_SCREEN_1 = "Walk Through: Screen 1";
    public static final String TRACKING_PAGENAME_WALK_THROUGH_SCREEN_3 = "Walk Through: Screen 3";
    public static final String TRACKING_PAGENAME_WALK_THROUGH_SCREEN_2 = "Walk Through: Screen 2";
    /**
     * "Main Albums" and "Main No Albums" are the with-content and empty alternatives for the same
     * albums-list screen, like the favorites pair.
     */
    public static final String TRACKING_PAGENAME_ALBUMS_MAIN_ALBUMS_LIST_VIEW = "Albums: Main Ablums List View";
    public static final String TRACKING_PAGENAME_ALBUMS_MAIN_CREATE_NEW_ALBUM_BUTTON = "Albums: Main Create New Album Button";
    public static final String TRACKING_PAGENAME_ALBUMS_MAIN_CREATE_NEW_ALBUM_PLUS_BUTTON = "Albums: Main Create New Album Plus Button";
    public static final String TRACKING_PAGENAME_ALBUMS_MAIN_ALBUMS = "Albums: Main Albums";
    public static final String TRACKING_PAGENAME_ALBUMS_MAIN_NO_ALBUMS = "Albums: Main No Albums";
    /**
     * The four share targets under "Main Tell your Friends Main" (copy, mail, message and
     * Facebook) belong to the tell-your-friends screen, whose own value is declared with the other
     * album-settings entries below.
     */
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_MAIN_COPY_BUTTON = "Album Settings: Main Tell your Friends Main Copy Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_MAIN_MAIL_BUTTON = "Album Settings: Main Tell your Friends Main Mail Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_MAIN_MESSAGE_BUTTON = "Album Settings: Main Tell your Friends Main Message Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_MAIN_FACEBOOK_BUTTON = "Album Settings: Main Tell your Friends Main Facebook Button";
    /**
     * Create-album values cover the screen, the email entry field and its two exits, success and
     * back.
     */
    public static final String TRACKING_PAGENAME_CREATE_NEW_ALBUM_MAIN = "Create New Album: Main";
    public static final String TRACKING_PAGENAME_CREATE_NEW_ALBUM_MAIN_ENTER_EMAIL_FIELD = "Create New Album: Main Enter Email Field";
    public static final String TRACKING_PAGENAME_CREATE_NEW_ALBUM_MAIN_SUCCESS_BUTTON = "Create New Album: Main Success Button";
    public static final String TRACKING_PAGENAME_CREATE_NEW_ALBUM_MAIN_BACK_BUTTON = "Create New Album: Main Back Button";
    /**
     * Album screen values cover the with-images and no-images alternatives, the grid and list
     * layouts, and the button taps. Drill-down views get a third segment, "Album: Drill Down View:
     * <layout>".
     */
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_ALBUM_SETTINGS_BUTTON = "Album: Main Album Settings Button";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_NO_IMAGES = "Album: Main No Images";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_ALBUM_SHARE_BUTTON = "Album: Main Album Share Button";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_WITH_IMAGES = "Album: Main with Images";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_SLIDESHOW_BUTTON = "Album: Main Slideshow Button";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_GRID_VIEW = "Album: Main Grid View";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_LIST_VIEW = "Album: Main List View";
    public static final String TRACKING_PAGENAME_ALBUM_MAIN_IMAGE_CLICK = "Album: Main Image Click";
    public static final String TRACKING_PAGENAME_ALBUM_DRILL_DOWN_VIEW_GRID_VIEW = "Album: Drill Down View: Grid View";
    public static final String TRACKING_PAGENAME_ALBUM_DRILL_DOWN_VIEW_CARD_VIEW = "Album: Drill Down View: Card View";

    /**
     * Album-settings values cover the back and success exits, the web-sharing and download toggles
     * as on/off pairs, and buttons for delete, add photos, view in browser and tell your friends.
     */
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN = "Album Settings: Main";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_BACK_BUTTON = "Album Settings:  Main Back Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_SUCCESS_BUTTON = "Album Settings:  Main Success Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_VIEW_IN_BROWSER_BUTTON = "Album Settings: Main View in Browser Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_BUTTON = "Album Settings: Main Tell your Friends Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_TELL_YOUR_FRIENDS_MAIN = "Album Settings: Main Tell your Friends Main";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_WEB_SHARING_OFF = "Album Settings: Main Web Sharing Off";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_WEB_SHARING_ON = "Album Settings: Main Web Sharing On";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_ALLOW_DOWNLOADS_ON = "Album Settings: Main Allow Downlaods On";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_ALLOW_DOWNLOADS_OFF = "Album Settings: Main Allow Downlaods Off";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_DELETE_ALBUM_BUTTON = "Album Settings: Main Delete Album Button";
    public static final String TRACKING_PAGENAME_ALBUM_SETTINGS_MAIN_ADD_PHOTOS_BUTTON = "Album Settings: Main Add Photos Button";


    /**
     * Activity follows the favorites pattern: with-activity and no-activity alternatives, plus an
     * image click.
     */
    public static final String TRACKING_PAGENAME_ACTIVITY_MAIN_NO_ACTIVITY = "Activity: Main No Activity";
    public static final String TRACKING_PAGENAME_ACTIVITY_MAIN_ACTIVITY = "Activity: Main Activity";
    public static final String TRACKING_PAGENAME_ACTIVITY_MAIN_IMAGE_CLICK = "Activity: Main Image Click";

    /**
     * Explore has one screen value plus shuffle and image-click actions, and no empty-state
     * alternative.
     */
    public static final String TRACKING_PAGENAME_EXPLORE_MAIN = "Explore: Main";
    public static final String TRACKING_PAGENAME_EXPLORE_MAIN_SHUFFLE_BUTTON = "Explore: Main Shuffle Button";
    public static final String TRACKING_PAGENAME_EXPLORE_MAIN_IMAGE_CLICK = "Explore: Main Image Click";

    /**
     * Library-info values cover the screen, two buttons on it, the info-button tap "Library Info:
     * Info Button Clicked" and a button for sharing with invited users.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_INFO_MAIN = "Library Info: Main";
    public static final String TRACKING_PAGENAME_LIBRARY_INFO_MAIN_DELETE_THIS_LIBRARY_BUTTON = "Library Info: Main Delete This Library Button";
    public static final String TRACKING_PAGENAME_LIBRARY_INFO_MAIN_CLEAR_CACHE_BUTTON = "Library Info: Main Clear Cache Button";
    public static final String TRACKING_PAGENAME_LIBRARY_INFO_BUTTON_CLICKED = "Library Info: Info Button Clicked";
    public static final String TRACKING_PAGENAME_LIBRARY_INFO_SHARING_WITH_INVITE_USERS_BUTTON = "Library Info: Sharing With Invite Users Button";

    /**
     * Add-library has the same back and success exits as create-album, plus its own invite-users
     * button. Inviting from this screen and from library info therefore gives different button
     * labels.
     */
    public static final String TRACKING_PAGENAME_ADD_LIBRARY_MAIN = "Add Library: Main";
    public static final String TRACKING_PAGENAME_ADD_LIBRARY_MAIN_BACK_BUTTON = "Add Library: Main Back Button";
    public static final String TRACKING_PAGENAME_ADD_LIBRARY_MAIN_SUCCESS_BUTTON = "Add Library: Main Success Button";
    public static final String TRACKING_PAGENAME_ADD_LIBRARY_SHARING_WITH_INVITE_USERS_BUTTON = "Add Library: Sharing with Invite Users Button";

    /**
     * Invite-users values cover the screen, the email field and the success and back exits. They
     * carry no prefix for the screen the user came from, so that origin appears only in the two
     * invite-users button values above.
     */
    public static final String TRACKING_PAGENAME_INVITE_USERS_MAIN_SUCCESS_BUTTON = "Invite Users: Main Success Button";
    public static final String TRACKING_PAGENAME_INVITE_USERS_MAIN = "Invite Users: Main";
    public static final String TRACKING_PAGENAME_INVITE_USERS_MAIN_BACK_BUTTON = "Invite Users: Main Back Button";
    public static final String TRACKING_PAGENAME_INVITE_USERS_ENTER_EMAIL_FIELD = "Invite Users: Enter Email Field";

    /**
     * Camera values run from the screen to capture, then to the preview and the use button on it.
     */
    public static final String TRACKING_PAGENAME_CAMERA_MAIN = "Camera: Main";
    public static final String TRACKING_PAGENAME_CAMERA_MAIN_CAPTURE_PHOTO = "Camera: Main Capture Photo";
    public static final String TRACKING_PAGENAME_CAMERA_PREVIEW = "Camera: Preview";
    public static final String TRACKING_PAGENAME_CAMERA_PREVIEW_USE_BUTTON = "Camera: Preview Use Button";

    /**
     * In the library-view group, the "Show" entries from people through upload status all start
     * with "Library View: Show", even though their field names leave out the VIEW word. "Show
     * Button" is the button value among them.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN = "Library View: Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN_LIST_VIEW = "Library View: Main List View";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN_ADD_BUTTON = "Library View: Main Add Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN_IMAGE_CLICK = "Library View: Main Image Click";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN_GRID_VIEW = "Library View: Main Grid View";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MAIN_LIST_SORT_BUTTON = "Library View: Main List Sort Button";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_PEOPLE = "Library View: Show People";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_PLACES = "Library View: Show Places";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_ADDED_BY = "Library View: Show Added By";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_TAGS = "Library View: Show Tags";
    /**
     * Events can be shown by date or by name, as two values rather than one value with a
     * parameter.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_EVENTS_BY_DATE = "Library View: Show Events by Date";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_EVENTS_BY_NAME = "Library View: Show Events by Name";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_PHOTOS = "Library View: Show Photos";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_VIDEOS = "Library View: Show Videos";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_ALL = "Library View: Show All";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_UPLOAD_STATUS = "Library View: Show Upload Status";
    public static final String TRACKING_PAGENAME_LIBRARY_SHOW_BUTTON = "Library View: Show Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_BUTTON = "Library View: Multi Share Button";

    /**
     * Multi-share values hold several steps in one string. Apart from the two "Image More:"
     * entries, each has only two colons, so the deeper steps are joined with spaces. For example,
     * "Library View: Multi Share Main: Add to Album Main Create Album" splits on ": " into three
     * parts.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN = "Library View: Multi Share Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_CANCEL_BUTTON = "Library View: Multi Share Main: Cancel Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_BUTTON = "Library View: Multi Share Main: Share Photos Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_ALBUM = "Library View: Multi Share Main: Add to Album";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_MAIN_ALBUM = "Library View: Multi Share Main: Add to Album Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_EXISTING_CHOOSE_ALBUM = "Library View: Multi Share Main: Add to Album Main Add to Existing Choose Album";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_ALBUM_MAIN_CREATE_ALBUM = "Library View: Multi Share Main: Add to Album Main Create Album";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_ALBUM_MAIN_ADD_TO_EXISTING = "Library View: Multi Share Main: Add to Album Main Add to Existing";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_ADD_TO_ALBUM_MAIN_PHOTO_IMAGE_CLICK = "Library View: Multi Share Main: Add to Album Main Photo Image Click";
    /**
     * Save-to-camera-roll values cover the screen, the action, its success and a photo click. The
     * delete-photos values that follow have the same shape.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SAVE_TO_CAMERA_ROLL_MAIN = "Library View: Multi Share Main: Save to Camera Roll Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SAVE_TO_CAMERA_ROLL_MAIN_SAVE_TO_CAMERA_ROLL = "Library View: Multi Share Main: Save to Camera Roll Main Save to Camera Roll";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SAVE_TO_CAMERA_ROLL_MAIN_SAVE_TO_CAMERA_ROLL_SUCCESS = "Library View: Multi Share Main: Save to Camera Roll Main Save to Camera Roll Success";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SAVE_TO_CAMERA_ROLL_MAIN_PHOTO_IMAGE_CLICK = "Library View: Multi Share Main: Save to Camera Roll Main Photo Image Click";
    /**
     * Delete-photos values cover the screen, the delete action, a photo click and the button. The
     * button value is declared last, but order has no effect.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_DELETE_PHOTOS_MAIN = "Library View: Multi Share Main: Delete Photos Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_DELETE_PHOTOS_MAIN_DELETE = "Library View: Multi Share Main: Delete Photos Main Delete";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_DELETE_PHOTOS_MAIN_PHOTO_IMAGE_CLICK = "Library View: Multi Share Main: Delete Photos Main Photo Image Click";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_DELETE_PHOTOS_BUTTON = "Library View: Multi Share Main: Delete Photos Button";

    /**
     * Share-photos values cover the screen, the Facebook, email, "More" and "Others" buttons, an
     * image click, and the "More" sub-choices copy and cancel. Those two sub-choices are the only
     * entries here with a third colon.
     */
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_MAIN = "Library View: Multi Share Main: Share Photos Main";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_IMAGE_FACEBOOK_BUTTON = "Library View: Multi Share Main: Share Photos Image Facebook Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SAVE_TO_CAMERA_ROLL_BUTTON = "Library View: Multi Share Main: Save to Camera Roll Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_EMAIL_BUTTON = "Library View: Multi Share Main: Share Photos Email Button";

    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_IMAGE_MORE_BUTTON = "Library View: Multi Share Main: Share Photos Image More Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_IMAGE_CLICK = "Library View: Multi Share Main: Share Photos Image Click";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_IMAGE_MORE_COPY_BUTTON = "Library View: Multi Share Main: Share Photos Image More: Copy Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_IMAGE_MORE_CANCEL_BUTTON = "Library View: Multi Share Main: Share Photos Image More: Cancel Button";
    public static final String TRACKING_PAGENAME_LIBRARY_VIEW_MULTI_SHARE_MAIN_SHARE_PHOTOS_OTHERS_BUTTON = "Library View: Multi Share Main: Share Photos Others Button";


    /**
     * The loupe share button is declared apart from the main-image values, though it shares the
     * "Loupe:" prefix. Its value has two segments.
     */
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_BUTTON = "Loupe: Share Button";

    /**
     * Loupe-share values cover the screen, cancel, and one value per target: camera roll, mail,
     * Facebook, other methods, assign to contact and copy. The select-photos image click in the
     * middle belongs to the select-photos area, judged by its value.
     */
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN = "Loupe: Share Main";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_IMAGE_CLICK = "Select Photos: Image Click";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_CANCEL_BUTTON = "Loupe: Share Main: Cancel Button";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_SAVE_TO_CAMERA_ROLL_BUTTON = "Loupe: Share Main: Save to Camera Roll Button";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_MAIL = "Loupe: Share Main: Mail";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_FACEBOOK = "Loupe: Share Main: Facebook";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_OTHERS = "Loupe: Share Main: Other Sharing Methods";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_ASSIGN_TO_CONTACT_BUTTON = "Loupe: Share Main: Assign to Contact Button";
    public static final String TRACKING_PAGENAME_LOUPE_SHARE_MAIN_COPY_BUTTON = "Loupe: Share Main: Copy Button";

    /**
     * Select-photos values have a plain path and an album path, and the album path repeats "Select
     * an Album Main Select Photos Main" inside one segment. The all-images, image-click and
     * add-to-library actions each exist once per path.
     */
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_MAIN = "Select Photos: Main";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_ALL_IMAGES_BUTTON = "Select Photos: All images Button";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_ADD_TO_LIBRARY_BUTTON = "Select Photos: Add To Library Button";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_SELECT_AN_ALBUM_MAIN_SELECT_PHOTOS_MAIN_IMAGE_CLICK = "Select Photos: Select an Album Main Select Photos Main: Image CLick";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_SELECT_AN_ALBUM_MAIN_SELECT_PHOTOS_MAIN_ALL_IMAGES_BUTTON = "Select Photos: Select an Album Main Select Photos Main: All Images Button";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_SELECT_AN_ALBUM_MAIN = "Select Photos: Select an Album Main";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_SELECT_AN_ALBUM_MAIN_SELECT_PHOTOS_MAIN = "Select Photos: Select an Album Main Select Photos Main";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_SELECT_AN_ALBUM_MAIN_SELECT_PHOTOS_MAIN_ADD_TO_LIBRARY_BUTTON = "Select Photos: Select an Album Main Select Photos Main: Add to Library Button";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_TAKE_IMAGE_BUTTON = "Select Photos: Take Image Button";
    public static final String TRACKING_PAGENAME_SELECT_PHOTOS_ADD_ALBUM_BUTTON = "Select Photos: Add Album Button";
    /**
     * Debug toggles add a fourth segment, "Settings: Development: Debug Settings: <option>
     * On|Off". There is one constant per state, for five options in all.
     */
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_AIRPLAY_ON = "Settings: Development: Debug Settings: Airplay On";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_AIRPLAY_OFF = "Settings: Development: Debug Settings: Airplay Off";

    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_KNUTH_PASS_ON = "Settings: Development: Debug Settings: Knuth-Pass On";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_KNUTH_PASS_OFF = "Settings: Development: Debug Settings: Knuth-Pass Off";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_INCLUDE_DEVICE_LIBRARY_ON = "Settings: Development: Debug Settings: Include Device Library On";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_INCLUDE_DEVICE_LIBRARY_OFF = "Settings: Development: Debug Settings: Include Device Library Off";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_SHOW_HIDDEN_SHARING_ON = "Settings: Development: Debug Settings: Show Hidden Sharing On";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_SHOW_HIDDEN_SHARING_OFF = "Settings: Development: Debug Settings: Show Hidden Sharing Off";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_SHOW_IC_CHATTER_ON = "Settings: Development: Debug Settings: Show IC Chatter On";
    public static final String TRACKING_PAGENAME_SETTINGS_DEVELOPEMENT_DEBUG_SETTINGS_SHOW_IC_CHATTER_OFF = "Settings: Development: Debug Settings: Show IC Chatter Off";

    /**
     * Channel values are coarse area labels with no colon. Several equal the first segment of page
     * values, such as "Sign In", "Camera", "Explore" and "Favorites". Others, such as "Edit",
     * "Slideshow", "Intro" and "Tapping Views", are not the first segment of any page value here.
     * Nothing in this class links a channel to its pages.
     */
    public static final String TRACKING_CHANNELNAME_SIGNIN = "Sign In";
    public static final String TRACKING_CHANNELNAME_LIBRARY_VIEW = "Library View";
    public static final String TRACKING_CHANNELNAME_ALBUMS = "Albums";
    public static final String TRACKING_CHANNELNAME_ACTIVITY = "Activity";
    public static final String TRACKING_CHANNELNAME_CAMERA = "Camera";
    public static final String TRACKING_CHANNELNAME_CLOUDY = "Cloudy";
    public static final String TRACKING_CHANNELNAME_COMMENT = "Comment";
    public static final String TRACKING_CHANNELNAME_ADD_LIBRARY = "Add Library";
    /**
     * Both "Edit" and "Loupe" exist as channels, while edit-screen page values start with
     * "Loupe:". Which channel goes with those pages is left to the caller.
     */
    public static final String TRACKING_CHANNELNAME_EDIT = "Edit";
    public static final String TRACKING_CHANNELNAME_EXPLORE = "Explore";
    public static final String TRACKING_CHANNELNAME_FAVORITES = "Favorites";
    public static final String TRACKING_CHANNELNAME_IMAGE_TAG = "Image Tag";
    public static final String TRACKING_CHANNELNAME_INVITE = "Invite";
    public static final String TRACKING_CHANNELNAME_LOUPE = "Loupe";
    public static final String TRACKING_CHANNELNAME_SHARE = "Share";
    public static final String TRACKING_CHANNELNAME_SELECT_PHOTOS = "Select Photos";
    public static final String TRACKING_CHANNELNAME_WALK_THROUGH = "Walk Through";
    public static final String TRACKING_CHANNELNAME_INTRO = "Intro";
    public static final String TRACKING_CHANNELNAME_ALBUM = "Album";
    public static final String TRACKING_CHANNELNAME_CREATE_ALBUM = "Create Album";
    public static final String TRACKING_CHANNELNAME_SLIDESHOW = "Slideshow";
    public static final String TRACKING_CHANNELNAME_TAPPING_VIEWS = "Tapping Views";
    public static final String TRACKING_CHANNELNAME_WELCOME = "Welome";
    public static final String TRACKING_CHANNELNAME_YOUR_LIBRARY = "Your Library";
    public static final String TRACKING_CHANNELNAME_TOP_NAVIGATION = "Top Navigation";
    public static final String TRACKING_CHANNELNAME_TOP_MENU_OPTIONS = "Top Menu Options";
    public static final String TRACKING_CHANNELNAME_CONTEXT_MENU_OPTIONS = "Context Menu Options";
    public static final String TRACKING_CHANNELNAME_IMAGE_OPERATIONS = "Image Operations";
    public static final String TRACKING_CHANNELNAME_SETTINGS = "Settings";
    public static final String TRACKING_CHANNELNAME_ALBUM_SETTINGS = "Album Setting";
    /**
     * Sign-in success is a channel of its own, separate from "Sign In", so success pages can be
     * grouped apart from the button pages.
     */
    public static final String TRACKING_CHANNELNAME_SIGN_IN_SUCCESS = "Sign In Success";

    /**
     * Welcome-screen values cover the screen and two buttons, choose photos and enable
     * auto-import. The auto-import setting has its own separate value under "Settings: This
     * Device:".
     */
    public static final String TRACKING_PAGENAME_WELCOME_SCREEN = "Welcome Screen";
    public static final String TRACKING_PAGENAME_WELCOME_SCREEN_CHOOSE_PHOTOS_BUTTON = "Welcome Screen: Choose Photos Button";
    public static final String TRACKING_PAGENAME_WELCOME_SCREEN_ENABLE_AUTO_IMPORT_BUTTON = "Welcome Screen: Enable Auto Import Button";
    /**
     * These values use the plural "Your Libraries:" prefix, like the invitation values near the
     * top. All five values with that prefix group together, even though the field names say
     * YOUR_LIBRARY in some places and YOUR_LIBRARIES in others.
     */
    public static final String TRACKING_PAGENAME_YOUR_LIBRARY_MAIN = "Your Libraries: Main";
    public static final String TRACKING_PAGENAME_YOUR_LIBRARY_ADD_LIBRARY_BUTTON = "Your Libraries: Add Library Button";


    /**
     * Private constructor to restrict invoking constructor by other classes
     */
    private TrackingConstants() {

    }
}
