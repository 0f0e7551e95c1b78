-- Stand-in for the municipal local-taxes system's PostgreSQL database.
--
-- That database belongs to the tax system, not to this project; this file recreates only
-- the tables, columns, sequences and functions that the project's own SQL (in the Java
-- sources) reads or writes, so that the web service can be run and tested against it.
-- It holds reference rows only (file types, kinds of debt, decode texts): no municipalities,
-- users, taxpayers or companies.
--
-- Run on a fresh, empty database:
--   psql -v ON_ERROR_STOP=1 -d <db> -f stubs/taxdb.sql
--
-- Oracle compatibility comes from the orafce extension (Debian: postgresql-15-orafce). It puts
-- decode(...), the table dual and to_char(<number>) in the schema "oracle", so the database's
-- search_path is set to "$user", public, oracle (takes effect for every new session).
--
-- bankfile deliberately lacks miss_view_time, obl_view_time and isold: the service's update
-- script (BankConstants.getUpdateScript) adds them.
--
-- Discount rule of bank_pkg.discsum(taxsubject_id, date, partidano, kinddebtreg_id):
--   take the taxpayer's debtsubject with that partidano and kind of debt in the current tax
--   period (the lowest taxperiod_id of kind '0' whose begin_date year equals the TAXYEAR config
--   value of the debtsubject's municipality). If the date is on or before the due date
--   (termpay_date) of its first instalment (the earliest termpay_date), the discount is 5% of
--   the sum of the balances (baldebtinst.instsum) of its instalments, rounded to 2 decimals;
--   otherwise (or when there is no such debtsubject) it is 0.

set client_encoding = 'UTF8';

create extension if not exists orafce;

do $$
begin
    execute format('alter database %I set search_path = "$user", public, oracle', current_database());
end $$;

set search_path = "$user", public, oracle;

-- ---------------------------------------------------------------------------------------------
-- Reference and organisation tables
-- ---------------------------------------------------------------------------------------------

create table province (
    province_id bigint primary key
);

create table municipality (
    municipality_id       bigint primary key,
    name                  varchar(100),
    fullname              varchar(200),
    code                  varchar(20),
    ebk_code              varchar(20),
    old_code              varchar(20),
    url                   varchar(200),
    ekatte                varchar(20),
    parentmunicipality_id bigint,
    province_id           bigint
);

-- Column order matters: the update script does "insert into config values (null, name, value)".
create table config (
    municipality_id bigint,
    name            varchar(100) not null,
    configvalue     varchar(400)
);

create table taxsubject (
    taxsubject_id bigint primary key,
    idn           varchar(20),
    name          varchar(200)
);

create table company (
    company_id    bigint primary key,
    taxsubject_id bigint
);

create table department (
    department_id bigint primary key,
    name          varchar(200)
);

create table office (
    office_id bigint primary key,
    fullname  varchar(200)
);

create table users (
    user_id         bigint primary key,
    username        varchar(50) not null,
    password        varchar(200),
    fullname        varchar(200),
    other           varchar(200),
    begin_date      date,
    end_date        date,
    createdby_id    bigint,
    created_date    date,
    municipality_id bigint,
    department_id   bigint,
    company_id      bigint,
    office_id       bigint,
    mustchangepass  integer,
    faultcounter    integer,
    faultdate       date,
    accessdenied    integer,
    deleted         integer
);

create table kinddebtreg (
    kinddebtreg_id bigint primary key,
    code           varchar(20) not null,
    fullname       varchar(200)
);

create table taxperiod (
    taxperiod_id bigint primary key,
    begin_date   date,
    taxperkind   varchar(10)
);

-- Code lists: (columnname, code) -> value text.
create table decode (
    columnname varchar(50),
    code       varchar(20),
    value      varchar(200),
    primary key (columnname, code)
);

create table baccount (
    baccount_id bigint primary key,
    iban        varchar(34)
);

-- ---------------------------------------------------------------------------------------------
-- Debts
-- ---------------------------------------------------------------------------------------------

create table debtsubject (
    debtsubject_id  bigint primary key,
    taxsubject_id   bigint,
    partidano       varchar(30),
    municipality_id bigint,
    taxperiod_id    bigint,
    kinddebtreg_id  bigint
);

create table debtinstalment (
    debtinstalment_id bigint primary key,
    debtsubject_id    bigint,
    instno            integer,
    termpay_date      date
);

-- Balance (still unpaid sum) of an instalment.
create table baldebtinst (
    debtinstalment_id bigint primary key,
    instsum           numeric(15, 2)
);

create table taxdoc (
    partidano       varchar(30),
    documenttype_id bigint,
    docstatus       varchar(10)
);

-- ---------------------------------------------------------------------------------------------
-- Payments
-- ---------------------------------------------------------------------------------------------

create table paytransaction (
    paytransaction_id bigint primary key,
    trtype            varchar(10),
    municipality_id   bigint
);

create table paydocument (
    paytransaction_id bigint,
    taxsubject_id     bigint,
    kindpaydoc        varchar(10),
    paydate           timestamp,
    user_date         timestamp,
    series            varchar(20),
    documentno        varchar(30),
    extseries         varchar(20),
    extdocumentno     varchar(30),
    rcaccount         varchar(34),
    partidano         varchar(30),
    docsum            numeric(15, 2),
    baccount_id       bigint,
    user_id           bigint,
    company_id        bigint,
    reason1           varchar(400),
    reason2           varchar(400),
    note              varchar(400),
    bin               varchar(10),
    null_date         timestamp,
    null_user_name    varchar(200)
);

-- ---------------------------------------------------------------------------------------------
-- Bank files
-- ---------------------------------------------------------------------------------------------

create table bankfiletypereg (
    bankfiletypereg_id bigint primary key,
    type               varchar(30) not null,
    description        varchar(200)
);

create table bankfile (
    bankfile_id        bigint primary key,
    user_id            bigint,
    filename           varchar(200),
    create_date        timestamp,
    kinddebtreg_id     bigint,
    contragent         varchar(50),
    iban               varchar(34),
    begin_date         date,
    end_date           date,
    bankfiletypereg_id bigint,
    sum                numeric(15, 2),
    rowcnt             integer,
    codefavour         varchar(10),
    municipality_id    bigint,
    headerrow          varchar(400),
    taxperiod_id       bigint,
    company_id         bigint
);

create table bankfilecnt (
    bankfilecnt_id bigint primary key,
    bankfile_id    bigint not null,
    idn            varchar(20),
    partidano      varchar(30),
    iban           varchar(34),
    paydate        date,
    paysum         numeric(15, 2),
    paycode        varchar(10),
    filerow        varchar(400),
    rownum         integer
);

create index bankfilecnt_bankfile_idx on bankfilecnt (bankfile_id);

-- One row per PAYMENT file; paytransaction_id is set once its payments are booked.
create table bankpaidfile (
    bankfile_id       bigint primary key,
    paytransaction_id bigint,
    ispaid            boolean default false,
    ispending         boolean default false
);

-- ---------------------------------------------------------------------------------------------
-- Sequences
-- ---------------------------------------------------------------------------------------------

create sequence s_bankfile;
create sequence s_bankfilecnt;
create sequence s_users;

-- Next value of the named sequence.
create function snextval(seqname varchar) returns bigint
language sql volatile
as $$ select nextval(seqname::regclass) $$;

-- ---------------------------------------------------------------------------------------------
-- bank_pkg
-- ---------------------------------------------------------------------------------------------

create schema bank_pkg;

-- Deletes a bank file: its rows, its bankpaidfile row, its two materialized views and the file.
create function bank_pkg.deletefile(p_bankfile_id bigint) returns void
language plpgsql
as $$
begin
    execute format('drop materialized view if exists %I', 'z_dsk_obl_view_' || p_bankfile_id);
    execute format('drop materialized view if exists %I', 'z_dsk_miss_view_' || p_bankfile_id);
    delete from bankfilecnt where bankfile_id = p_bankfile_id;
    delete from bankpaidfile where bankfile_id = p_bankfile_id;
    delete from bankfile where bankfile_id = p_bankfile_id;
end;
$$;

-- Deletes the payment documents and the payment transaction booked for a PAYMENT file.
create function bank_pkg.deletepaydocs(p_bankfile_id bigint) returns void
language plpgsql
as $$
declare
    v_paytransaction_id bigint;
begin
    select paytransaction_id into v_paytransaction_id
      from bankpaidfile where bankfile_id = p_bankfile_id;
    if v_paytransaction_id is not null then
        delete from paydocument where paytransaction_id = v_paytransaction_id;
        delete from paytransaction where paytransaction_id = v_paytransaction_id;
    end if;
end;
$$;

-- Early-payment discount of a partida at a date (rule at the top of this file).
create function bank_pkg.discsum(p_taxsubject_id bigint, p_date date, p_partidano varchar,
                                 p_kinddebtreg_id bigint) returns numeric
language sql stable
as $$
    select case when p_date <= min(di.termpay_date)
                then round(0.05 * coalesce(sum(bi.instsum), 0), 2)
                else 0 end
      from debtsubject ds
      join debtinstalment di on di.debtsubject_id = ds.debtsubject_id
      left join baldebtinst bi on bi.debtinstalment_id = di.debtinstalment_id
     where ds.taxsubject_id = p_taxsubject_id
       and ds.partidano = p_partidano
       and ds.kinddebtreg_id = p_kinddebtreg_id
       and ds.taxperiod_id = (select min(t.taxperiod_id) from taxperiod t
                               where t.taxperkind = '0'
                                 and to_char(t.begin_date, 'yyyy') =
                                     (select min(c.configvalue) from config c
                                       where c.name = 'TAXYEAR'
                                         and c.municipality_id = ds.municipality_id))
$$;

-- ---------------------------------------------------------------------------------------------
-- Reference rows named by the code
-- ---------------------------------------------------------------------------------------------

insert into bankfiletypereg (bankfiletypereg_id, type, description) values
    (1, 'ACTIVE_SERVICE', 'Активни услуги за директен дебит'),   -- active direct-debit services
    (2, 'PAYMENT',        'Платени задължения');                -- paid obligations

insert into kinddebtreg (kinddebtreg_id, code, fullname) values
    (2, '2100', 'Данък върху недвижимите имоти'),  -- real-estate tax
    (3, '2400', 'Такса за битови отпадъци');       -- household waste fee

insert into decode (columnname, code, value) values
    ('DocStatus',  '10', 'Регистриран'),                     -- registered
    ('DocStatus',  '30', 'Обработен'),                       -- processed
    ('DocStatus',  '90', 'Приключен'),                       -- closed
    ('KindPayDoc', '601', 'Квитанция'),                      -- receipt
    ('KindPayDoc', '611', 'Платежно нареждане'),             -- bank payment order
    ('KindPayDoc', '621', 'Възстановяване в брой'),          -- cash refund
    ('KindPayDoc', '622', 'Възстановяване по банков път'),   -- bank refund
    ('trType',     '1',  'Плащане в брой'),                  -- cash payment
    ('trType',     '2',  'Плащане по банков път'),           -- bank payment
    ('trType',     '4',  'Прихващане'),                      -- offset
    ('trType',     '33', 'Плащане с карта'),                 -- card payment
    ('trType',     '1P', 'Плащане чрез директен дебит');     -- direct-debit payment
