/*
 * Names Android view and widget kinds, from tabs and dialogs to buttons, bars and list views, as
 * enum constants.
 */
package com.melvitor.track.auto.view

/**
 * View and widget types.
 */
enum class ViewType {
    TabHost,
    TabLayout,
    MenuItem,
    Dialog,
    CheckBox,
    RadioButton,
    ToggleButton,
    Button,
    CheckedTextView,
    TextView,
    ImageView,
    RatingBar,
    SeekBar,
    Spinner,
    NavigationView,
    CardView,
    Switch,
    SwitchCompat,
    ListView,
    GridView,
}
