package net.zalvetix.ltf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbstractManagedBeanTest {

	@Test
	public void checkIbanTakesOnlyAValidIban() {
		AbstractManagedBean bean = new AbstractManagedBean() {
			private static final long serialVersionUID = 1L;
		};
		assertTrue(bean.checkIBAN("BG80BNBG96611020345678"));
		assertFalse(bean.checkIBAN("BG81BNBG96611020345678"));
		assertFalse(bean.checkIBAN("BG80BNBG966110203456789"));
		// a sign is no digit, even where BigInteger would read it as one
		assertFalse(bean.checkIBAN("BG80+12345678901234567"));
	}
}
