/*
 * Describes one user profile attribute: its name, display label, group, ordering values, data type
 * and optional list of allowed values. getDataType maps a Java class to a DataType. compareTo
 * sorts attributes by group order, group, order and then label. getAllowedOperators picks the
 * operator set from the data type and the valid values.
 */
package com.melvaza.pluggable.service.userprofile;

import com.melvaza.pluggable.util.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Attribute metadata
 */
public class AttributeInfo implements Comparable<AttributeInfo> {

	public enum DataType {
		String, Numeric, Boolean, Date, Enum, Map
	}

	/**
	 * Checks run in the order Numeric, Boolean, Date, Map, Enum, falling back to String;
	 * Integer.class or int.class give Numeric, while char.class and byte.class, which are not
	 * listed, give String.
	 */
	public static DataType getDataType(Class type) {
		DataType dataType = DataType.String;
		if (Number.class.isAssignableFrom(type) || (type == int.class)
				|| (type == long.class) || (type == short.class)
				|| (type == double.class) || (type == float.class)) {
			dataType = DataType.Numeric;
		} else if (Boolean.class.isAssignableFrom(type)
				|| (type == boolean.class)) {
			dataType = DataType.Boolean;
		} else if (Date.class.isAssignableFrom(type)) {
			dataType = DataType.Date;
		}else if(Map.class.isAssignableFrom(type)){
			dataType = DataType.Map;
		}else if (type.isEnum()) {
			dataType = DataType.Enum;
		}
		return dataType;
	}

	private String mName;
	private String mLabel;
	private String mGroup;
	/**
	 * -1 marks an unset order or group order, and it sorts before any larger value.
	 */
	private int mGroupOrder = -1;
	private int mOrder = -1;
	private DataType mDataType;

	private List<Map<String, String>> mValidValues;

	public AttributeInfo(String name) {
		this(name, null, null, null);
	}

	public AttributeInfo(String name, String label) {
		this(name, label, null);
	}

	public AttributeInfo(String name, String label, DataType dataType) {
		this(name, label, dataType, null);
	}

	public AttributeInfo(String name, String label, DataType dataType,
			String group) {
		this(name, label, dataType, group, -1);
	}

	public AttributeInfo(String name, String label, DataType dataType,
			String group, int order) {
		this(name, label, dataType, group, order, -1, null);
	}

	public AttributeInfo(String name, String label, DataType dataType,
			String group, int order, int groupOrder) {
		this(name, label, dataType, group, order, groupOrder, null);
	}

	public AttributeInfo(String name, String label, DataType dataType,
			String group, int order, int groupOrder,
			List<Map<String, String>> validValues) {
		mName = name;
		// An empty or null label falls back to the name, so AttributeInfo("age") gets the label
		// "age".
		mLabel = StringUtil.isEmpty(label) ? name : label;
		mGroup = group;
		mOrder = order;
		mGroupOrder = groupOrder;
		// A null data type becomes String and a null valid-values list becomes an empty list, so
		// these getters return non-null right after construction.
		mDataType = dataType == null ? DataType.String : dataType;
		if(validValues==null){
			validValues=Collections.emptyList();
		}
		mValidValues=validValues;
	}

	@Override
	public int compareTo(AttributeInfo compare) {
		int compareGroupOrder = compare.getGroupOrder();
		// Each level compares by int subtraction; group orders -1 and 2 give -3, so the first
		// attribute sorts ahead.
		int i = mGroupOrder - compareGroupOrder;
		if (i != 0) {
			return i;
		}

		String group = getGroup();
		// Null groups compare as the empty string, so they sort before any named group with the
		// same group order.
		if (group == null) {
			group = "";
		}
		String compareGroup = compare.getGroup();
		if (compareGroup == null) {
			compareGroup = "";
		}
		i = group.compareTo(compareGroup);
		if (i != 0) {
			return i;
		}

		int compareOrder = compare.getOrder();
		i = mOrder - compareOrder;
		if (i != 0) {
			return i;
		}

		String label = getLabel();
		String compareLabel = compare.getLabel();
		// The label can still be empty here after setLabel, hence the fallback to the name.
		if (StringUtil.isEmpty(label)) {
			label = getName();
		}
		if (StringUtil.isEmpty(compareLabel)) {
			compareLabel = compare.getName();
		}
		return label.compareTo(compareLabel);
	}

	public AttributeOperator[] getAllowedOperators() {
		
		DataType dt = getDataType();
		// Boolean is tested first; a String attribute with at least one valid value then gets the
		// enum operators, like an Enum attribute.
		if (DataType.Boolean.equals(dt)) {
			return AttributeOperator.BOOLEAN_OPERATORS;
		}
		else if (DataType.String.equals(dt) && 
				getValidValues()!=null && getValidValues().size()>0){
			return AttributeOperator.ENUM_OPERATORS;
		}
		else if (DataType.String.equals(dt)) {
			return AttributeOperator.STRING_OPERATORS;
		}
		else if (DataType.Numeric.equals(dt)) {
			return AttributeOperator.NUMERIC_OPERATORS;
		} 
		else if (DataType.Date.equals(dt)) {
			return AttributeOperator.DATE_OPERATORS;
		}
		else if (DataType.Enum.equals(dt)) {
			return AttributeOperator.ENUM_OPERATORS;
		}
		else if(DataType.Map.equals(dt)){
			return AttributeOperator.MAP_OPERATORS;
		}
		
		// Reached only when the data type is null, which setDataType allows.
		return new AttributeOperator[0];

	}

	public DataType getDataType() {
		return mDataType;
	}

	public String getGroup() {
		return mGroup;
	}

	public int getGroupOrder() {
		return mGroupOrder;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getName() {
		return mName;
	}

	public int getOrder() {
		return mOrder;
	}

	public List<Map<String, String>> getValidValues() {
		return mValidValues;
	}

	public void setDataType(DataType dataType) {
		mDataType = dataType;
	}

	public void setGroup(String group) {
		mGroup = group;
	}

	public void setGroupOrder(int groupOrder) {
		mGroupOrder = groupOrder;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setOrder(int order) {
		mOrder = order;
	}

	public void setValidValues(List<Map<String, String>> validValues) {
		mValidValues = validValues;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder("AttributeInfo(");
		sb.append("name=").append(getName()).append(",");
		sb.append("label=").append(getLabel()).append(",");
		sb.append("order=").append(getOrder()).append(",");
		sb.append("dataType=").append(getDataType().name()).append(",");
		sb.append("group=");
		// An empty or null group prints as nothing after "group=".
		if (!StringUtil.isEmpty(getGroup())) {
			sb.append(getGroup());
		}
		sb.append(",");
		sb.append("groupOrder=").append(getGroupOrder()).append(",");
		List<Map<String, String>> list = getValidValues() != null ? getValidValues() : Collections.<Map<String, String>>emptyList();
		sb.append("validValues=");
		// Each map's entries print as "Key: k Value: v " in turn, with no separator between maps.
		for(Map<String, String> map:list){
			for(Map.Entry<String, String> entry:map.entrySet()){
				sb.append("Key: ").append(entry.getKey()).append(" Value: ")
				.append(entry.getValue()).append(" ");
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
}
