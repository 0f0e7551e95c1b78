/*
 * Adds to the inherited DAO a way to get a table's next sequence value by running a SequenceSelect
 * through the inherited execute method and reading its result.
 */
package net.zalvetix.ltf.dao;

import net.zalvetix.ltf.dao.common.SequenceSelect;
import net.zalvetix.ltf.db.common.AbstractMainDao;
import net.zalvetix.ltf.db.common.interfaces.IConnectionFactory;

public class AbstractDao extends AbstractMainDao {

	private static final long serialVersionUID = -5428901223337832808L;

	public AbstractDao(IConnectionFactory connectionFactory) {
		super(connectionFactory);
	}

	public long nextValue(String tableName) {

		SequenceSelect sequenceSelect = new SequenceSelect(tableName);

		this.execute(sequenceSelect);

		return sequenceSelect.getNextVal();
	}

}
