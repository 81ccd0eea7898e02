/*
 * Builds an overlay with two fisheye control panels and sends taps to an XMMediaPlayer as integer
 * mount and shape values: a 360 panel with install-position and display-mode buttons, and a 180
 * panel with display-mode buttons. The constructor inflates the layout and registers this view as
 * the listener for every control. onButtonClick writes to the player, and onClick expands or
 * collapses a panel. When a panel opens, its buttons are cleared and the one matching the player's
 * current shape or mount is marked, so the buttons follow the player's state. setFishShow chooses
 * which panels appear from stored settings.
 */
package com.mobile.myeye.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.goodeye.R;
import com.mobile.myeye.media.XMMediaPlayer;
import com.mobile.myeye.utils.SPUtil;
import com.ui.controls.ButtonCheck;

public class SwitchFishEyeView extends LinearLayout implements ButtonCheck.OnButtonClickListener, View.OnClickListener{

    /**
     * Root of the inflated layout. Views outside the cached fields, such as fish_mode_wall_close,
     * are looked up through it each time they are needed.
     */
    private View view;
    private Context context;
    /**
     * Receives every setMount and setShape call from the handlers. It must be non-null before any
     * control is tapped, either passed to the two-argument constructor or set through
     * setCurrentPlayer.
     */
    private XMMediaPlayer player;

    private LinearLayout mFishLayout;
    private RelativeLayout mFishSwitch;
    private ImageView mFishInstall, mFishInstallClose;
    private ButtonCheck mFishInstallLeft, mFishInstallTop;
    private ButtonCheck mFishModeBall, mFishModeRectangle, mFishModeHat, mFishModeBowl, mFishModeCylinder, mFishModeGrid, mFishModeGrid2;

    private LinearLayout mFishLayout180;
    private ButtonCheck mFish180Cylinder, mFish180Ball, mFish180Rectangle, mFish180Grid4, mFish180Grid3;
    private ImageView mFish180Open, mFish180Close;
    private LinearLayout mFishLayout180Open;


    /**
     * @详解 全景运行视图
     * */
    public SwitchFishEyeView(Context context) {
        // Leaves the player null, so setCurrentPlayer has to run before the user can tap a mode or
        // install button.
        this(context, null);
    }

    /**
     * @详解 全景运行视图
     * @param player 播放器
     * */
    public SwitchFishEyeView(Context context, XMMediaPlayer player) {
        super(context);
        this.player = player;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and then attached by the addView call at the end
        // of the constructor.
        view = inflater.inflate(R.layout.switchfisheye, null);

        /****************** 180 全景 ***********************/
        mFishLayout180 = (LinearLayout) view.findViewById(R.id.fish_controls180);
        mFishLayout180Open = (LinearLayout) view.findViewById(R.id.fish180_ll);
        mFish180Open = (ImageView) view.findViewById(R.id.fish180_open);
        mFish180Close = (ImageView) view.findViewById(R.id.fish180_close);
        mFish180Ball = (ButtonCheck) view.findViewById(R.id.fish180_ball);
        mFish180Rectangle = (ButtonCheck) view.findViewById(R.id.fish180_rectangle);
        mFish180Cylinder = (ButtonCheck) view.findViewById(R.id.fish180_cylinder);
        mFish180Grid4 = (ButtonCheck) view.findViewById(R.id.fish180_4r);
        mFish180Grid3 = (ButtonCheck) view.findViewById(R.id.fish180_3r);
        // The open and close icons are plain ImageViews and go to onClick. The mode buttons are
        // ButtonChecks and go to onButtonClick.
        mFish180Open.setOnClickListener(this);
        mFish180Close.setOnClickListener(this);
        mFish180Ball.setOnButtonClick(this);
        mFish180Rectangle.setOnButtonClick(this);
        mFish180Cylinder.setOnButtonClick(this);
        mFish180Grid4.setOnButtonClick(this);
        mFish180Grid3.setOnButtonClick(this);
        /**************************************************/

        /****************** 360 全景 ***********************/
        mFishLayout = (LinearLayout)view.findViewById(R.id.fish_controls_left);
        // Lookups from here on search inside the 360 container, so these ids must exist under
        // fish_controls_left.
        mFishSwitch = (RelativeLayout) mFishLayout.findViewById(R.id.fish_switch);
        mFishInstall = (ImageView) mFishLayout.findViewById(R.id.fish_install);
        mFishInstallClose = (ImageView) mFishLayout.findViewById(R.id.fish_install_close);
        mFishInstallLeft = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_left);
        mFishInstallTop = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_top);
        mFishModeBall = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_ball);
        mFishModeRectangle = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_rectangle);
        mFishModeHat = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_hat);
        mFishModeBowl = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_bowl);
        mFishModeCylinder = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_cylinder);
        mFishModeGrid = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_4r);
        mFishModeGrid2 = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_2r);
        mFishInstall.setOnClickListener(this);
        mFishInstallClose.setOnClickListener(this);
        mFishInstallLeft.setOnButtonClick(this);
        mFishInstallTop.setOnButtonClick(this);
        mFishModeBall.setOnButtonClick(this);
        mFishModeRectangle.setOnButtonClick(this);
        mFishModeHat.setOnButtonClick(this);
        mFishModeBowl.setOnButtonClick(this);
        mFishModeCylinder.setOnButtonClick(this);
        mFishModeGrid.setOnButtonClick(this);
        mFishModeGrid2.setOnButtonClick(this);
        /*******************************************************/
        addView(view);
    }


    /**
     * Maps the tapped button's id to a player call and returns true for each id it handles and
     * false for any other. Within a panel the same button label gives the same shape number in
     * both panels: ball 0, rectangle 5, cylinder 3, four-region 7.
     */
    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean bChecked) {
        switch(bc.getId()){
            case R.id.fish_install_left:
                // Choosing an install position also resets the display mode. Both button groups
                // are cleared, the shape goes back to 0 and the ball button is marked.
                clearFishInstallSel(0);
                clearFishModeSel(0);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
                // Left install sends mount 1 and hides fish_mode_wall_close. Top install, below,
                // sends mount 0 and shows it. setFishInstallSel uses the same pairing.
                player.setMount(1);
                player.setShape(0);
                mFishModeBall.setBtnValue(1);
                break;
            case R.id.fish_install_top:
                clearFishInstallSel(0);
                clearFishModeSel(0);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                player.setMount(0);
                player.setShape(0);
                mFishModeBall.setBtnValue(1);
                break;

            case R.id.fish_mode_ball:
                // Every mode button in the 360 group is cleared before the new shape is sent, so
                // no earlier choice stays marked.
                clearFishModeSel(0);
                player.setShape(0);
                break;
            case R.id.fish_mode_rectangle:
                clearFishModeSel(0);
                player.setShape(5);
                break;
            case R.id.fish_mode_hat:
                clearFishModeSel(0);
                player.setShape(1);
                break;
            case R.id.fish_mode_bowl:
                clearFishModeSel(0);
                player.setShape(2);
                break;
            case R.id.fish_mode_cylinder:
                clearFishModeSel(0);
                player.setShape(3);
                break;
            case R.id.fish_mode_4r:
                clearFishModeSel(0);
                player.setShape(7);
                break;
            case R.id.fish_mode_2r:
                clearFishModeSel(0);
                player.setShape(6);
                break;
            case R.id.fish180_ball:
                // 180 taps clear only the 180 group. The 360 group's marks are left as they were.
                clearFish180ModeSel(0);
                player.setShape(0);
                break;
            case R.id.fish180_rectangle:
                clearFish180ModeSel(0);
                player.setShape(5);
                break;
            case R.id.fish180_cylinder:
                clearFish180ModeSel(0);
                player.setShape(3);
                break;
            case R.id.fish180_4r:
                clearFish180ModeSel(0);
                player.setShape(7);
                break;
            case R.id.fish180_3r:
                clearFish180ModeSel(0);
                // Shape 10 belongs only to the 180 panel. setFishModeSel has no case for it, so if
                // the 360 panel opens after this, none of its mode buttons is marked.
                player.setShape(10);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opening the 360 panel swaps the open icon for the close icon and then re-marks both
            // button groups from the player. For example, after a tap on hat (shape 1) with top
            // install (mount 0), the hat and top buttons are marked again.
            case R.id.fish_install:
                mFishInstall.setVisibility(GONE);
                mFishInstallClose.setVisibility(VISIBLE);
                mFishSwitch.setVisibility(VISIBLE);
                clearFishModeSel(0);
                setFishModeSel(player.getShape());
                clearFishInstallSel(0);
                setFishInstallSel(player.getMount());
                break;
            case R.id.fish_install_close:
                mFishInstall.setVisibility(VISIBLE);
                mFishInstallClose.setVisibility(GONE);
                // Closing uses INVISIBLE rather than GONE for the switch area, so it keeps its
                // space in the layout. hidden360VR removes it with GONE.
                mFishSwitch.setVisibility(INVISIBLE);
                break;

            case R.id.fish180_open:
                mFishLayout180Open.setVisibility(VISIBLE);
                mFish180Open.setVisibility(GONE);
                clearFish180ModeSel(0);
                // The 180 panel re-marks only its modes. If the player holds shape 1, 2 or 6 from
                // the 360 panel, no 180 button ends up marked.
                setFish180ModeSel(player.getShape());
                break;
            case R.id.fish180_close:
                mFishLayout180Open.setVisibility(GONE);
                mFish180Open.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Sets all five 180 mode buttons to the given value. Callers here always pass 0, clearing them
     * before a single button is marked.
     */
    public void clearFish180ModeSel(int value){
        mFish180Ball.setBtnValue(value);
        mFish180Rectangle.setBtnValue(value);
        mFish180Cylinder.setBtnValue(value);
        mFish180Grid4.setBtnValue(value);
        mFish180Grid3.setBtnValue(value);
    }

    /**
     * Marks the button for a shape value without clearing the others first, so callers clear
     * beforehand. A value with no case, such as 1, marks nothing.
     */
    public void setFish180ModeSel(int mode){
        switch (mode) {
            case 0:
                mFish180Ball.setBtnValue(1);
                break;
            case 5:
                mFish180Rectangle.setBtnValue(1);
                break;
            case 3:
                mFish180Cylinder.setBtnValue(1);
                break;
            case 7:
                mFish180Grid4.setBtnValue(1);
                break;
            case 10:
                mFish180Grid3.setBtnValue(1);
                break;
        }
    }

    /**
     * Shows the 180 panel collapsed, with the open icon visible and the mode row hidden.
     */
    public void setFish180Visible(){
        mFishLayout180Open.setVisibility(GONE);
        mFishLayout180.setVisibility(VISIBLE);
        mFish180Open.setVisibility(VISIBLE);
    }

    /**
     * Applies one value to both install buttons. Callers pass 0 to clear them.
     */
    public void clearFishInstallSel(int value) {
        mFishInstallLeft.setBtnValue(value);
        mFishInstallTop.setBtnValue(value);
    }

    /**
     * Mount 0 marks top and shows fish_mode_wall_close, and mount 1 marks left and hides it. Any
     * other mount leaves both buttons and that view as they were.
     */
    public void setFishInstallSel(int mount){
        switch (mount) {
            case 0:
                mFishInstallTop.setBtnValue(1);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);
                break;
            case 1:
                mFishInstallLeft.setBtnValue(1);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.GONE);
                break;
        }
    }

    public void clearFishModeSel(int value){
        mFishModeBall.setBtnValue(value);
        mFishModeRectangle.setBtnValue(value);
        mFishModeHat.setBtnValue(value);
        mFishModeBowl.setBtnValue(value);
        mFishModeCylinder.setBtnValue(value);
        mFishModeGrid.setBtnValue(value);
        mFishModeGrid2.setBtnValue(value);
    }

    /**
     * Shows the 360 panel collapsed. fish_mode_wall_close is made visible whatever the player's
     * mount is, and is only brought in line with the mount when the panel is opened.
     */
    public void setFishVisible(){
        mFishLayout.setVisibility(View.VISIBLE);
        mFishInstall.setVisibility(View.VISIBLE);
        mFishInstallClose.setVisibility(View.GONE);
        view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);
        mFishSwitch.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the one 360 mode button matching the shape value. The pairs are 0 ball, 5 rectangle, 1
     * hat, 2 bowl, 3 cylinder, 7 four-region and 6 two-region. Any other value, such as 10, marks
     * none.
     */
    public void setFishModeSel(int value){
        switch (value) {
            case 0:
                mFishModeBall.setBtnValue(1);
                break;
            case 5:
                mFishModeRectangle.setBtnValue(1);
                break;
            case 1:
                mFishModeHat.setBtnValue(1);
                break;
            case 2:
                mFishModeBowl.setBtnValue(1);
                break;
            case 3:
                mFishModeCylinder.setBtnValue(1);
                break;
            case 7:
                mFishModeGrid.setBtnValue(1);
                break;
            case 6:
                mFishModeGrid2.setBtnValue(1);
                break;
        }
    }

    public void show360VR(){
        setFishVisible();
    }

    public void show180VR(){
        setFish180Visible();
    }

    /**
     * Hides every part of the 360 panel with GONE, so it takes no layout space. Its button marks
     * and the player's state stay as they are.
     */
    public void hidden360VR(){
        mFishLayout.setVisibility(View.GONE);
        mFishInstall.setVisibility(View.GONE);
        mFishInstallClose.setVisibility(View.GONE);
        view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.GONE);
        mFishSwitch.setVisibility(View.GONE);
    }

    /**
     * Hides the whole 180 panel, including its open icon, with GONE.
     */
    public void hidden180VR(){
        mFishLayout180Open.setVisibility(View.GONE);
        mFishLayout180.setVisibility(View.GONE);
        mFish180Open.setVisibility(View.GONE);
    }

    public XMMediaPlayer getPlayer() {
        return player;
    }

    /**
     * Each flag is read under a key made by joining a prefix, the device id and the channel, and
     * defaults to false. For example, DevId "abc" with chn 2 reads "is_fish_sw_360abc2", and if it
     * is absent the 360 panel is hidden.
     */
    public void setFishShow(String DevId, int chn) {
        boolean show360 = SPUtil.getInstance(context).getSettingParam("is_fish_sw_360" + DevId + chn, false);
        boolean show180 = SPUtil.getInstance(context).getSettingParam("is_fish_sw_180" + DevId + chn, false);

        // The two panels are decided separately, so both, one or neither may be shown.
        if(show360) show360VR();
        else        hidden360VR();

        if(show180) show180VR();
        else        hidden180VR();
    }

    /**
     * Collapses each panel only while it is expanded, returning it to its open icon. A panel that
     * is collapsed or hidden is left alone, so a hidden panel does not reappear.
     */
    public void touchOutSideHidden(){
        if(mFishSwitch.getVisibility() == View.VISIBLE){
            mFishSwitch.setVisibility(INVISIBLE);
            mFishInstallClose.setVisibility(GONE);
            mFishInstall.setVisibility(VISIBLE);
        }

        if(mFishLayout180Open.getVisibility() == VISIBLE){
            mFishLayout180Open.setVisibility(GONE);
            mFish180Open.setVisibility(VISIBLE);
        }
    }

    /**
     * Swaps the target of later taps without refreshing any button. The marks update the next time
     * a panel is opened.
     */
    public void setCurrentPlayer(XMMediaPlayer player){
        this.player = player;
    }

}
