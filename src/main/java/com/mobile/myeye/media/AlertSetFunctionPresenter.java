/*
 * Turns the index a user picks in an alert-setup option list into a drawing instruction for the
 * view. getFunctionViewData builds the item list for a type, and showShapeOnCanvas reads the same
 * type and the picked position back, so each position must line up with the order in which the
 * list was built. Type 0 offers three line directions and type 1 six shapes. Types 2 and 3 offer
 * scene presets, each list ending with a customize entry. The view interface given to the
 * constructor is the only shared state; onDestroy clears it, so no call to showShapeOnCanvas may
 * follow it.
 */
package com.mobile.myeye.media;

import com.lib.FunSDK;
import com.mobile.goodeye.R;
import com.mobile.myeye.model.FunctionViewItemElement;
import com.mobile.myeye.view.atv.view.AlertSetFunctionInterface;
import com.ui.controls.drawgeometry.model.GeometryInfo;

import java.util.ArrayList;
import java.util.List;

public class AlertSetFunctionPresenter {

    /**
     * View that receives the shape type and alert direction; it is null after onDestroy.
     */
    AlertSetFunctionInterface mSetFunctionInterface;

    public AlertSetFunctionPresenter(AlertSetFunctionInterface aInterface) {
        this.mSetFunctionInterface = aInterface;
    }

    /**
     * Type 0 selects GEOMETRY_LINE and passes position straight to setAlertDirection with no range
     * check, so position 2 ("right_to_left" in the list) becomes direction 2. For types 1 to 3
     * only the shape changes, and an unknown type or a position past the end of the list does
     * nothing.
     */
    public void showShapeOnCanvas(int position, int type){
        switch (type) {
            case 0:
                mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_LINE);
                mSetFunctionInterface.setAlertDirection(position);
                break;
            // Positions 0 to 5 follow the six shape entries of list type 1, from triangle through
            // customize, so position 3 gives GEOMETRY_L.
            case 1:
                switch (position) {
                    case 0:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_TRIANGLE);
                        break;
                    case 1:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_RECTANGLE);
                        break;
                    case 2:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_PENTAGON);
                        break;
                    case 3:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_L);
                        break;
                    case 4:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_AO);
                        break;
                    case 5:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_CUSTOM);
                        break;
                    default:
                        break;
                }
            break;
            // The three scene presets map to fixed shapes and the last entry, position 3, maps to
            // GEOMETRY_CUSTOM; for example position 2 ("sanctum") draws GEOMETRY_RECTANGLE_SMALL.
            case 2:
                switch (position) {
                    case 0:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_TRAPEZOID_SMALL);
                        break;
                    case 1:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_RECTANGLE);
                        break;
                    case 2:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_RECTANGLE_SMALL);
                        break;
                    case 3:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_CUSTOM);
                        break;
                    default:
                        break;
                }
            break;
            // Same layout as type 2 with different presets: position 1 ("No_parking") draws
            // GEOMETRY_TRAPEZOID_NO_MATCH.
            case 3:
                switch (position) {
                    case 0:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_TRAPEZOID_SMALL);
                        break;
                    case 1:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_TRAPEZOID_NO_MATCH);
                        break;
                    case 2:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_TRAPEZOID);
                        break;
                    case 3:
                        mSetFunctionInterface.setShapeType(GeometryInfo.GEOMETRY_CUSTOM);
                        break;
                    default:
                        break;
                }
            break;
        }
    }

    /**
     * Builds a fresh list on each call, and an unknown type returns an empty list. Each item
     * carries a normal drawable, a selected drawable and a label translated by FunSDK.TS. The
     * order of the entries is the position numbering that showShapeOnCanvas expects.
     */
    public List<FunctionViewItemElement> getFunctionViewData(int type){
        List<FunctionViewItemElement> list = new ArrayList<>();
        switch (type) {
            case 0:
                //左到右
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze__line_left_nor, R.drawable.smart_analyze__line_left_sel, FunSDK.TS("left_to_right")));
                //左右
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze__line_middle_nor, R.drawable.smart_analyze__line_middle_sel, FunSDK.TS("left_and_right")));
                //右到左
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze__line_right_nor, R.drawable.smart_analyze__line_right_sel, FunSDK.TS("right_to_left")));
                break;
            case 1:
                //三角形
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_triangle_nor, R.drawable.smart_analyze_shape_triangle_sel, FunSDK.TS("triangle")));
                //矩形
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_rectangle_nor, R.drawable.smart_analyze_shape_rectangle_sel, FunSDK.TS("rectangle")));
                //五边形
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_pentagram_nor, R.drawable.smart_analyze_shape_pentagram_sel, FunSDK.TS("pentagon")));
                //L型
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_l_nor, R.drawable.smart_analyze_shape_l_sel, FunSDK.TS("L_type")));
                //凹型
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_concave_nor, R.drawable.smart_analyze_shape_concave_sel, FunSDK.TS("concave_type")));
                //自定义
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_customize_nor, R.drawable.smart_analyze_shape_customize_sel, FunSDK.TS("customize")));
                break;
            // Scene presets use one drawable for both the normal and the selected state, so they
            // look the same when picked; only the customize entry has separate images.
            case 2:
                //珠宝室
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_jewelry,
                        R.drawable.smart_analyze_jewelry,
                        FunSDK.TS("Jewelry")));

                //婴儿房
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_baby_room,
                        R.drawable.smart_analyze_baby_room,
                        FunSDK.TS("Baby_room")));

                //圣所
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_book_room,
                        R.drawable.smart_analyze_book_room,
                        FunSDK.TS("sanctum")));

                //自定义
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_customize_nor, R.drawable.smart_analyze_shape_customize_sel, FunSDK.TS("customize")));
                break;
            case 3:
                //车库
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_store_car,
                        R.drawable.smart_analyze_store_car,
                        FunSDK.TS("Garage_stays")));

                //禁止停车
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_forbbiden_parking,
                        R.drawable.smart_analyze_forbbiden_parking,
                        FunSDK.TS("No_parking")));

                //走廊
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_corridor,
                        R.drawable.smart_analyze_corridor,
                        FunSDK.TS("corridor")));

                //自定义
                list.add(new FunctionViewItemElement(R.drawable.smart_analyze_shape_customize_nor, R.drawable.smart_analyze_shape_customize_sel, FunSDK.TS("customize")));
                break;
        }

        return list;
    }

    /**
     * Drops the view reference so the presenter no longer holds it after the screen is gone.
     */
    public void onDestroy() {
        this.mSetFunctionInterface = null;
    }

}
