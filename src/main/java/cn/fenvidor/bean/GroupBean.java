package cn.fenvidor.bean;

/**
 * One word group (a row of the character table): its id and its name.
 */
public class GroupBean {

	private int id;
	private String groupName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
