package com.ui.controls.gearsetting.model;

import com.ui.controls.drawgeometry.model.CircularPoints;
import com.ui.controls.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the gear tree: a ring (circularPoints) with a handle (operationPoints) choosing one of
 * its children. Leaves have no ring.
 */
public class Node {
	private int id;
	private int parentId;
	private String name;
	private Node parent;
	/**
	 * Never null: a node whose list is empty counts as a leaf (isLeaf).
	 */
	private List<Node> childrenNodes = new ArrayList<Node>();
	/**
	 * Index into childrenNodes, not a child's id; 0 until set, which selects the first child.
	 */
	private int childCheckedId;
	private GeometryPoints operationPoints;
	private CircularPoints circularPoints;

	public Node(int id, int parentId, String name, GeometryPoints operationPoints,
			CircularPoints circularPoints) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.operationPoints = operationPoints;
		this.circularPoints = circularPoints;
	}

	/**
	 * The constructor leaves parent null, and only this sets it.
	 */
	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildrenNodes() {
		return childrenNodes;
	}

	public int getChildCheckedId() {
		return childCheckedId;
	}

	public void setChildCheckedId(int childCheckedId) {
		this.childCheckedId = childCheckedId;
	}

	public GeometryPoints getOperationPoints() {
		return operationPoints;
	}

	public void setOperationPoints(GeometryPoints operationPoints) {
		this.operationPoints = operationPoints;
	}

	public CircularPoints getCircularPoints() {
		return circularPoints;
	}

	public boolean isLeaf() {
		return childrenNodes.isEmpty();
	}

	public String getName() {
		return name;
	}

	/** The checked child, or null if the checked id is out of range */
	public Node getCheckedChildNode() {
		// For a leaf the list is empty, so any index fails this test and the result is null.
		if (childCheckedId >= 0 && childCheckedId < childrenNodes.size()) {
			return childrenNodes.get(childCheckedId);
		}
		return null;
	}
}
