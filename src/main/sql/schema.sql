-- Metadata tables read and written by dalbeDex, for PostgreSQL.

create table configuration (
  id                         serial primary key,
  configuration_name         varchar(100),
  html_file_location         varchar(1000) not null,
  log_file_location          varchar(1000) not null,
  query_file_location        varchar(1000) not null,
  group_summary_name         varchar(100) not null,
  group_prefix               varchar(100) not null,
  data_table_prefix          varchar(100) not null,
  chart_prefix               varchar(100) not null,
  link_to_stylesheets        varchar(1000) not null,
  link_to_kpi_images         varchar(1000) not null,
  chart_thumbnail_width      integer,
  chart_thumbnail_height     integer,
  link_to_issue_tracking_new varchar(1000),
  kpi_image_type             varchar(20) not null
);

create table connection (
  id                serial primary key,
  connection_name   varchar(100) not null,
  driver_class      varchar(200) not null,
  connection_string varchar(1000) not null,
  user_name         varchar(100) not null,
  password          varchar(100) not null
);

-- A new query has not run yet, so it is due on the next run.
create table query (
  id                serial primary key,
  query_file        varchar(1000),
  run_frequency     varchar(20) not null,
  connection_id     integer,
  last_run_date     date default date '1900-01-01',
  last_elapsed_time integer default 0
);

create table measure (
  id         serial primary key,
  factor_id  integer,
  run_date   date,
  value      double precision,
  updated_at timestamp
);
