/*
 * Static helpers that each build one statement object from a bank file id and execute it through
 * the DSK DAO on the named data source: one for obligation selection and one for partidas not
 * found.
 */
package net.zalvetix.ltf.bankintegration.dsk.files;

import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileActiveServiceNoFoundPartidasView;
import net.zalvetix.ltf.bankintegration.dsk.files.sql.DskFileTsObligationSelectView;
import net.zalvetix.ltf.services.ServiceLocator;

public class DskViewUtils {

    public static void createTsObligationView(long fId, int configTaxYear, long instNo, String dataSourceName) {
        ServiceLocator.getServiceLocator().getDskDao().execute(new DskFileTsObligationSelectView(fId, configTaxYear, instNo), dataSourceName);
    }

    public static void createTsMissPartidaView(long fId, String dataSourceName) {
        ServiceLocator.getServiceLocator().getDskDao().execute(new DskFileActiveServiceNoFoundPartidasView(fId), dataSourceName);
    }
}
