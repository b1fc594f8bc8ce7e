package org.alnoza.gaaapi.ticktok;

/** One decision of an AuthzTicketTypeV2: its result and policy reference */
public class AuthzTicketDecision {

	private String result;
	private String policyref;

	public AuthzTicketDecision() {
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getPolicyRef() {
		return policyref;
	}

	public void setPolicyRef(String policyref) {
		this.policyref = policyref;
	}
}
