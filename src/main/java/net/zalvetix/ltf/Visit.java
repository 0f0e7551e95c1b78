package net.zalvetix.ltf;

import net.zalvetix.ltf.businessmodels.user.User;
import net.zalvetix.ltf.db.common.interfaces.visit.IVisit;

/**
 * The visit of a user: the database type and the current user.
 */
public class Visit implements IVisit {

    private String databaseType;

    private User curUser;

    public Visit(String databaseType) {
        this.databaseType = databaseType;
    }

    public void setCurUser(User curUser) {
        this.curUser = curUser;
    }
}
