/*
 * Holds shared constants for the DSK bank integration and builds a PostgreSQL anonymous DO block
 * that brings the database schema and data up to date. The script embeds the number from the
 * version provider, so setVersionProvider must run before the first getUpdateScript call. The
 * built text is cached in a static field, so later calls return the same string even if the
 * provider is replaced afterwards. main wires in a provider that returns "-1" and prints the
 * script.
 */
package net.zalvetix.ltf.bankintegration.dsk;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import net.zalvetix.ltf.IversionProvider;
import net.zalvetix.ltf.util.DateUtil;

public class BankConstants {
	/**
	 * Computed once at class load from DateUtil's fields for the current date, so it stays fixed
	 * for as long as the class is loaded.
	 */
	public final static int CURRENT_YEAR = DateUtil.getDateFields(new Date()).year;
	/**
	 * getBundle throws MissingResourceException if the "dskweb" bundle cannot be found, which
	 * makes the whole class fail to initialize.
	 */
	public static final ResourceBundle MSG_BUNDLE = ResourceBundle.getBundle("dskweb", 
	new Locale("bg"));
	public static final String FILE_DELIM = "@@";
	public static final String FIELD_DELIM = ", ";
	/**
	 * Null until the first getUpdateScript call, which builds the script and stores it here.
	 */
	private static String UPDATE_SCRIPT = null;
	/**
	 * Read only while the script is being built; a null provider at that point causes a
	 * NullPointerException.
	 */
	public static IversionProvider versionProvider;
	
	public static void setVersionProvider(IversionProvider vProvider){
		versionProvider = vProvider;
	}
	/**
	 * The script runs in order. It writes the version into the BANKWS_VERSION config row, updating
	 * the row if one exists and inserting it otherwise. It recreates the checkifcolumnexists
	 * helper and adds miss_view_time, obl_view_time and isold to bankfile when they are missing.
	 * It marks as old the files whose tax period begins before 1 January of the current year and
	 * appends taxperiod_id to their filename. It then inserts a DSK_<id> user for each config
	 * municipality_id above -1 that has no such user; for example, id 12 without user DSK_12 gets
	 * one.
	 */
	public static final String getUpdateScript(){
		if(UPDATE_SCRIPT == null){
			// The version is concatenated unquoted into a numeric assignment, so the provider must
			// return numeric text. getYear counts from 1900, so adding 1900 gives the calendar
			// year. The trailing SQL comment line still calls MSG_BUNDLE.getString, so the
			// "dskmagic" key must exist or the build throws.
			UPDATE_SCRIPT =  " do   \n $$"+
				 "declare \n"
				 +"  ver numeric;\n"
				 +"  vercnt numeric;\n"
				 +"  col varchar;\n"
				 +"  curyear varchar;\n"
				 +"  begin  \t\n"
				 +"   ver:= "+versionProvider.getVersionNumber() + " ;\n"
			     +"   curyear:=  '" + (new Date().getYear() + 1900) + "';\n"
				 +"   --update the version\t\n"
				 +"   select count(*) into vercnt from config where name = 'BANKWS_VERSION' limit 1; \n"
				 +"   if(vercnt > 0) then  begin\n" 
				 +" \tupdate \tconfig set configvalue = cast (ver as varchar) where name like 'BANKWS_VERSION';\n"
				 +"   end;\n"
				 +"   else begin \n "
				 +"\tinsert into config values( null, 'BANKWS_VERSION', cast (ver as varchar) );\n"
				 +"   end;\n"
				 +"   end if;\n"
				 +" \n"
				 +"  --create function checkifcolumnexists\n"
				 +"    DROP FUNCTION  IF EXISTS public.checkifcolumnexists(varchar,  varchar,  varchar);\n"
				 +"    create or replace function public.checkifcolumnexists(schemaname varchar, tblname varchar, colname varchar, OUT eexists boolean)\n"
				 +"    returns boolean \n"
				 +"    LANGUAGE plpgsql\n"
				 +"    AS $function$\n"
				 +" \n"
				 +"    declare\n"
				 +"        cnt integer;\n"
				 +"        begin\n"
				 +"        eexists:=false;\n"
				 +"        cnt:=0;\n"
				 +"        select  count(*) into cnt from information_schema.columns  where  table_schema = schemaname and table_name=tblname   and    column_name= colname;\n"
				 +"        if(cnt > 0) then \n"
				 +"        begin eexists:=true; end; \n"
				 +"        end if;\n"
				 +"        end;\n"
				 +"        $function$\n"
				 +"        ;\n"
				 + "    if(checkifcolumnexists('public','bankfile','miss_view_time') = false)  then \n"
				 + "    begin\n"
				 + "         \n         ALTER TABLE public.bankfile\n"
				 + "         ADD COLUMN miss_view_time timestamp WITHOUT TIME ZONE;\n"
				 + " \n"
				 + "         COMMENT ON COLUMN public.bankfile.miss_view_time\n"
				 + "         IS 'the time miss view for this file was created!!!';\n"
				 + "    end; \n"
				 + "    end if;\n"
				 + "    \n"
				 + "    if(checkifcolumnexists('public','bankfile','obl_view_time') = false)  then \n"
				 + "    begin\n"
				 + "         \n         ALTER TABLE public.bankfile\n"
				 + "          ADD COLUMN obl_view_time timestamp WITHOUT TIME ZONE;\n"
				 + " \n"
				 + "          COMMENT ON COLUMN public.bankfile.obl_view_time\n"
				 + "           IS 'the time obl view for this file was created!!!';\n"
				 + "    end;\n"
				 + "    end if;\n"
				 +"   --check for isold column\n"
				 +"   select  column_name into col from information_schema.columns  where  table_schema = 'public' and table_name='bankfile'   and    column_name= 'isold';\n"
				 +"   if(col is null) then  begin\n"
				 +" \tALTER TABLE bankfile ADD COLUMN  isold boolean;\n"
				 +" \tALTER TABLE bankfile ALTER COLUMN isold SET DEFAULT false;\n"
				 +"   end;\n"
				 +"   end if;\n"
				 + " \n"
				 +"  --update old files\n"
				 +" update bankfile b set isold = true, filename = filename || taxperiod_id\n"
				 +" from(\n"
				 +" select bankfile_id "
				 +" from\n" 
				 +" bankfile bf join taxperiod t on bf.taxperiod_id = t.taxperiod_id \n"
				 +" where  t.begin_date < to_date('01.01.'||curyear , 'dd.mm.yyyy') and (bf.isold is null or bf.isold = false)\n"
				 +" ) as upd\n" 
				 +" where upd.bankfile_id = b.bankfile_id;\n"
				 + " "
				 + " --create dsk users\n"
				 +" insert into users  (user_id, username, password, fullname, other, \n"
				 +" \t\t\t\t\t\t\t\t\t   begin_date, end_date, createdby_id, created_date, municipality_id, \n"
				 +" \t\t\t\t\t\t\t\t\t   department_id, company_id, office_id, mustchangepass)\n"
				 +" (select snextval('s_users'),\n"
				 +" non_exist_dsk_users.username,    \n"
				 +" '<PASSWORD_HASH>',\n"
				 +" 'Administrator DSK',\n"
				 +" 'Administrator Dsk',\n"
				 +" (select current_date from dual),\n"
				 +" null,\n"
				 +" (select min (user_id) from users),\n"
				 +" (select current_date from dual),\n"
				 +" (non_exist_dsk_users.municipality_id),\n"
				 +" null, \n"
				 +" null,\n"
				 +" null,\n"
				 +" 0\n"
				 +" from \n"
				 +" (select \n"
				 +" distinct('DSK_' ||  to_char(coalesce(municipality_id, -1))) username, min(c.municipality_id) municipality_id\n"
				 +" from config c\n"
				 +" where municipality_id > -1\n"
				 + " and  ('DSK_' ||  to_char(coalesce(municipality_id, -1))) <> all  (select username from users)\n"				 
				 +" group by ('DSK_' ||  to_char(coalesce(municipality_id, -1)))) as non_exist_dsk_users);\n"
				 +"-- select  coalesce(company_id, 0), coalesce(company_id, 0) from company cc  join taxsubject ts on cc.taxsubject_id = ts.taxsubject_id  where  upper(ts.name) like '%"+MSG_BUNDLE.getString("dskmagic") +"%'; \n"
				 +" end$$;\n";
		}
		return UPDATE_SCRIPT;
	}
	
	/**
	 * Prints the script with a dummy provider, without needing a database.
	 */
	public static void main(String []arg){
		
		BankConstants.setVersionProvider(new IversionProvider() {
			
			@Override
			public String getVersionNumber() {
				// "-1" is numeric, so the embedded "ver:= -1" assignment parses.
				return "-1";
			}
			
			@Override
			public String getVersion() {
				return "-1"; 
			}
		});
		System.out.println(BankConstants.getUpdateScript());
	}
}
