// Stand-in for the maker's framework session context, which no registry serves.
package com.ai.abc.core.session;

public class SessionContext {

    private final String operatorId;
    private final String organizationId;

    public SessionContext(String operatorId, String organizationId) {
        this.operatorId = operatorId;
        this.organizationId = organizationId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOrganizationId() {
        return organizationId;
    }
}
