/*
 * Builds a tree of Node objects from a GearInfo tree and lays each level on its own ring. Each
 * ring's radius is gearSpacing larger than the one inside it. The three-argument createNode stores
 * the default thumb point and ring, then builds the tree depth-first. Each node with children gets
 * its thumb moved to the angle of its checked child. The view then uses getTouchGearLevel to find
 * the ring under a finger and correctAngleAndPosition to snap a released thumb to a child slot.
 * The one-argument createNode builds only after the three-argument form has supplied that default
 * geometry.
 */
package com.ui.controls.gearsetting.presenter;

import com.ui.controls.drawgeometry.model.CircularPoints;
import com.ui.controls.drawgeometry.model.GeometryPoints;
import com.ui.controls.drawgeometry.utils.GeometryUtils;
import com.ui.controls.gearsetting.model.GearInfo;
import com.ui.controls.gearsetting.model.Node;

import java.util.List;

public class GearSettingPresenter {

	private Node mNode;
	//单个齿轮出示位置
	private GeometryPoints mDefaultOperationPoints;
	
	//单个齿轮出示半径
	private CircularPoints mDefaultCircularPoints;
	
	//用于给定每个子节点的id
	private int count;
	
	//齿轮间距
	public static final int GEAR_SPACING = 100;
	
	//设置齿轮操作最大层级
	private int mMaxLevel;
	
	/**
	 * Degrees of usable arc. Slot angles are computed in a 0..230 frame and then shifted by
	 * MAX_ANGLE/2 (integer 115) so the arc wraps through 0, leaving 115..245 unused.
	 */
	public final static int MAX_ANGLE = 230;
	
	/**
	 * A touch is on a ring when its distance from the center is within 20 of that ring's radius.
	 */
	private final static int TOUCH_GEAR_SPACING = 20;
	
	//单个齿轮正常间距
	private float gearSpacing = GEAR_SPACING;
	
	//齿轮源数据
	private GearInfo mGearInfo;
	
	/*
	 * 创建节点
	 * */
	public boolean createNode(GearInfo gearSetting, GeometryPoints operationPoints, CircularPoints circularPoints){
		boolean result = false;
		
		mDefaultOperationPoints = operationPoints;
		mDefaultCircularPoints = circularPoints;
		
		if(gearSetting != null){
			// The root gets id 1 and the supplied geometry. Its children are laid one ring further
			// out, with the radius gearSpacing larger and the thumb gearSpacing further left.
			mNode = new Node(1, 0, gearSetting.getName(), operationPoints, circularPoints);
			createChildNode(mNode, 0, gearSetting, new GeometryPoints(operationPoints.x - gearSpacing, operationPoints.y), 
					new CircularPoints(circularPoints.x, circularPoints.y, circularPoints.mRadius + gearSpacing));
			
			result = true;
		}
		
		return result;
	}
	
	/*
	 * 创建子节点
	 * */
	private void createChildNode(Node node, int parentId, GearInfo gearInfo, GeometryPoints operationPoints, CircularPoints circularPoints){
		// The checked index is copied first because the thumb placement at the end of this method
		// reads it back from the node.
		node.setChildCheckedId(gearInfo.getItemCheckedId());
		
		List<GearInfo> gearInfoList = gearInfo.getInfos();
		
		if(gearInfoList != null && !gearInfoList.isEmpty()){
			for (int i = 0; i < gearInfoList.size(); i++) {
				GearInfo info = gearInfoList.get(i);
				
				Node newNode;
				// Entries with a sub-list become ring nodes that share this level's thumb point
				// and ring, and recursion builds the next ring one spacing further out. Entries
				// without a sub-list become leaves with no geometry, and drawing and touch
				// handling stop at them.
				if(info.getInfos() != null){
					newNode = new Node(++count, parentId, info.getName(), operationPoints, circularPoints);
					newNode.setParent(node);
					node.getChildrenNodes().add(newNode);
					
					createChildNode(newNode, count, info, 
							new GeometryPoints(operationPoints.x - gearSpacing, operationPoints.y), 
							new CircularPoints(circularPoints.x, circularPoints.y, circularPoints.mRadius + gearSpacing));
				}else{
					newNode = new Node(++count, parentId, info.getName(), null, null);
					node.getChildrenNodes().add(newNode);
				}
				
				newNode.setParent(node);
			}
			
			// This runs only when there are children; it replaces the shared thumb point with the
			// position of the checked child on this node's ring.
			node.setOperationPoints(getCheckedOperationPoints(node.getChildCheckedId(), node));
		}
	}
	
	private GeometryPoints getCheckedOperationPoints(int childId, Node node){
		float angle = getAngleForCheckedPosition(childId, node);
		return GeometryUtils.getSameAngleDifferRadius(angle, node.getCircularPoints().mRadius, node.getCircularPoints());
	}
	
	public Node getNode(){
		return mNode;
	}
	
	public Node getTouchGearLevel(float radius){
		// No gear info set yet: there is no ring to touch.
		return mNode == null ? null : getTouchGearLevel(radius, mNode);
	}
	
	/*
	 * 获取相应半径的齿轮等级
	 * */
	/**
	 * 
	 * @param radius 距离中心的半径
	 * @param gearNode 要判断的节点
	 * @return 如果有触摸的齿轮返回触摸齿轮所在的节点
	 * 		   如果没有触摸到，返回空
	 */
	private Node getTouchGearLevel(float radius, Node gearNode){
		// The search follows only the checked path. If this ring is not within tolerance, the
		// checked child is tried next, and the search ends at a leaf. Example: a ring of radius
		// 200 matches a touch at 215 but not one at 225.
		if(Math.abs(gearNode.getCircularPoints().mRadius - radius) < TOUCH_GEAR_SPACING){
			return gearNode;
		}else{
			List<Node> childList = gearNode.getChildrenNodes();
			if(childList == null){
				return null;
			}else{
				gearNode = childList.get(gearNode.getChildCheckedId());
				
				if(gearNode.isLeaf()){
					return null;
				}else{
					Node curNode = getTouchGearLevel(radius, gearNode);
					
					if(curNode != null){
						return curNode;
					}else{
						return null;
					}
				}
			}
		}
	}
	
	/*
	 * 修复角度在范围内(排除菜单被遮挡情况)
	 * */
	public float[] correctAngleAndPosition(float angle, Node curNode){
		// Converts an angle from GeometryUtils into the 0..230 arc frame: 0..115 becomes 115..230
		// and 245..360 becomes 0..115.
		if(angle >= 0 && angle <= MAX_ANGLE/2){
			angle += MAX_ANGLE/2;
		}else if(angle >= 360 - MAX_ANGLE/2 && angle < 360){
			angle -= 360 - MAX_ANGLE/2;
		}
		
		//位置
		int pos;
		//总数
		int count = curNode.getChildrenNodes().size() + 1;
		
		// Snaps to the nearest slot, 230/count degrees apart (integer division), and clamps it to
		// 1..children. Example with 3 children: count is 4 and the step is 57. An input of 10
		// becomes 125, and 125/57 rounds to 2, giving 114 and child index round(4*114/230 - 1) =
		// 1. The angle 114 then maps back to 359, so the method returns {359, 1}.
		pos = Math.round(angle / (MAX_ANGLE / count));
		
		if(pos == 0){
			pos = 1;
		}
		
		if(pos > curNode.getChildrenNodes().size()){
			pos = curNode.getChildrenNodes().size();
		}
		
		angle = (MAX_ANGLE / count) * pos;
		// Turns the one-based slot into a zero-based child index.
		pos = Math.round((count * angle) / MAX_ANGLE - 1.0f);
		
		if(angle >= 0 && angle < MAX_ANGLE/2){
			angle += 360 - MAX_ANGLE/2;
		}else if(angle >= MAX_ANGLE/2 && angle <= MAX_ANGLE){
			angle -= MAX_ANGLE/2;
		}
		
		return new float[]{angle, pos};
	}
	
	/*
	 * 通过position计算角度
	 * */
	private float getAngleForCheckedPosition(int childId, Node node){
		float angle;
		int count = node.getChildrenNodes().size() + 1;
		// Integer arithmetic. With 3 children, indices 0, 1 and 2 give 57, 115 and 172, which the
		// lines below map to 302, 0 and 57.
		angle = MAX_ANGLE * (childId + 1) / count;

		if(angle >= 0 && angle < MAX_ANGLE/2){
			angle += 360 - MAX_ANGLE/2;
		}else if(angle >= MAX_ANGLE/2 && angle <= MAX_ANGLE){
			angle -= MAX_ANGLE/2;
		}

		return angle;
	}

	public float getGearSpacing() {
		return gearSpacing;
	}

	public void setGearSpacing(float gearSpacing) {
		this.gearSpacing = gearSpacing;
	}

	public GearInfo getGearInfo() {
		return mGearInfo;
	}

	public boolean createNode(GearInfo gearInfo) {
		boolean result = false;
		
		mGearInfo = gearInfo;
		
		// Builds only once default geometry exists. Before that, only the info is kept, and the
		// view builds it on its first window focus.
		if(mDefaultOperationPoints != null){
			createNode(gearInfo, mDefaultOperationPoints, mDefaultCircularPoints);
			result = true;
		}
		
		return result;
	}

	public int getMaxLevel() {
		return mMaxLevel;
	}

	public void setMaxLevel(int level) {
		mMaxLevel = level;
	}

	/**
	 * The declared return type is the supertype, so callers cast the result back to
	 * CircularPoints.
	 */
	public GeometryPoints getCircularPoints() {
		return mDefaultCircularPoints;
	}
	
}
