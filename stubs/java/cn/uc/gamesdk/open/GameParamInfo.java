package cn.uc.gamesdk.open;

/** Stand-in for the UC game SDK's game parameters. */
public class GameParamInfo {
	private int m_cpId;
	private int m_gameId;
	private boolean m_enablePayHistory;
	private boolean m_enableUserChange;
	private UCOrientation m_orientation;

	public void setCpId(int cpId) {
		m_cpId = cpId;
	}

	public void setGameId(int gameId) {
		m_gameId = gameId;
	}

	public void setEnablePayHistory(boolean enable) {
		m_enablePayHistory = enable;
	}

	public void setEnableUserChange(boolean enable) {
		m_enableUserChange = enable;
	}

	public void setOrientation(UCOrientation orientation) {
		m_orientation = orientation;
	}

	@Override
	public String toString() {
		return "cpId:" + m_cpId + ", gameId:" + m_gameId + ", payHistory:" + m_enablePayHistory
				+ ", userChange:" + m_enableUserChange + ", orientation:" + m_orientation;
	}
}
