CREATE TABLE IF NOT EXISTS users (
  company_code VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  password VARCHAR(64) NOT NULL,
  company_id INT NOT NULL,
  locale VARCHAR(16) NOT NULL,
  austin BOOLEAN NOT NULL,
  PRIMARY KEY (company_code, username)
);

CREATE TABLE IF NOT EXISTS user_object_actions (
  company_code VARCHAR(64) NOT NULL,
  username VARCHAR(64) NOT NULL,
  object_action VARCHAR(128) NOT NULL,
  PRIMARY KEY (company_code, username, object_action)
);

CREATE TABLE IF NOT EXISTS perf_profiles (
  id INT AUTO_INCREMENT PRIMARY KEY,
  profile VARCHAR(4000) NOT NULL,
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

MERGE INTO users KEY (company_code, username) VALUES
  ('demo', 'admin', 'admin', 1, 'en_US', TRUE),
  ('demo', 'guest', 'guest', 1, 'en_US', FALSE),
  ('demo', 'amira', 'amira', 1, 'ar_SA', FALSE);

MERGE INTO user_object_actions KEY (company_code, username, object_action) VALUES
  ('demo', 'admin', 'PAGE_OBJ_DOC_UPLOADER_INTO_CMS__view'),
  ('demo', 'admin', 'PAGE_OBJ_DOC_UPLOADER_INTO_CMS_PROPERTIES__view'),
  ('demo', 'amira', 'PAGE_OBJ_DOC_UPLOADER_INTO_CMS__view'),
  ('demo', 'amira', 'PAGE_OBJ_DOC_UPLOADER_INTO_CMS_PROPERTIES__view');
