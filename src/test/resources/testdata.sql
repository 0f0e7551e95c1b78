-- Test data on the stand-in database: one municipality in the current tax year, the DSK company,
-- two taxpayers with partidas of the real-estate tax, and a processed direct-debit payment.
insert into province values (1);
insert into municipality (municipality_id, name, fullname, code, ebk_code, url, province_id)
	values (1, 'Тестово', 'Община Тестово', '9999', '9999', 'http://localhost/', 1);
insert into config values (1, 'TAXYEAR', to_char(current_date, 'yyyy'));
insert into taxsubject values (1, '000000001', 'Банка ДСК ЕАД'), (2, '7501010010', 'Иван Петров'),
	(3, '8001010020', 'Мария Иванова');
insert into company values (1, 1);
insert into users (user_id, username, fullname, createdby_id, municipality_id)
	values (100, 'admin', 'Администратор', 100, 1);
insert into taxperiod values (1, date_trunc('year', current_date), '0'),
	(2, date_trunc('year', current_date) - interval '1 year', '0');
-- P0001 owes 60.00 and 40.00 in two instalments due later; P0002 owes nothing and has a taxdoc
insert into debtsubject values (1, 2, 'P0001', 1, 1, 2), (2, 3, 'P0002', 1, 1, 2);
insert into debtinstalment values (1, 1, 1, current_date + 30), (2, 1, 2, current_date + 120),
	(3, 2, 1, current_date + 30);
insert into baldebtinst values (1, 60.00), (2, 40.00), (3, 0);
insert into taxdoc values ('P0002', 21, '30');
insert into baccount values (1, 'BG80BNBG96611020345678');
insert into paytransaction values (1, '1P', 1);
insert into paydocument (paytransaction_id, taxsubject_id, kindpaydoc, paydate, user_date, series,
		documentno, rcaccount, partidano, docsum, baccount_id, user_id)
	values (1, 2, '611', current_date, current_date, 'A', '0000001', 'BG80BNBG96611020345678', 'P0001',
		60.00, 1, 100);
-- a second municipality whose TAXYEAR is last year
insert into municipality (municipality_id, name, fullname, province_id) values (2, 'Старо', 'Община Старо', 1);
insert into config values (2, 'TAXYEAR', to_char(current_date, 'yyyy')::int - 1);
