package com.telvozo.data.loader;

import com.dorreria.db.metadata.DataRead;
import com.dorreria.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One JDBC connection to the local database, with the small query helpers used by the DataLogic classes.
 */
public class Session {

    private static final String SCHEMA = "/sql/schema.sql";

    private final Connection connection;

    public Session(String driver, String url) throws BasicException {
        try {
            // With no driver class given, the driver must be found by DriverManager on its own.
            if (driver != null && !driver.isEmpty()) {
                Class.forName(driver);
            }
            connection = DriverManager.getConnection(url);
            // Autocommit is the normal state; DataLogicSync turns it off only for one import.
            connection.setAutoCommit(true);
        } catch (ClassNotFoundException | SQLException e) {
            throw new BasicException(e);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    /** Runs /sql/schema.sql when the first table of the script does not exist yet. */
    public void createSchemaIfMissing() throws BasicException {
        List<String> statements = readScript();
        if (statements.isEmpty()) {
            return;
        }
        // Only the first statement's table is checked. If it exists the whole script is skipped,
        // so tables later in the script are not created on an existing database.
        Matcher m = Pattern.compile("(?i)CREATE\\s+TABLE\\s+(\\w+)").matcher(statements.get(0));
        try {
            if (m.find()) {
                // The name is upper-cased because unquoted SQL identifiers are stored in upper
                // case.
                try (ResultSet rs = connection.getMetaData().getTables(null, null, m.group(1).toUpperCase(), null)) {
                    if (rs.next()) {
                        return;
                    }
                }
            }
            // The statements run under autocommit, so each one that has already run stays applied
            // when a later one fails.
            try (Statement st = connection.createStatement()) {
                for (String sql : statements) {
                    st.execute(sql);
                }
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    private List<String> readScript() throws BasicException {
        List<String> statements = new ArrayList<>();
        InputStream in = Session.class.getResourceAsStream(SCHEMA);
        // With no script on the classpath the list is empty and createSchemaIfMissing does
        // nothing.
        if (in == null) {
            return statements;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                // Only whole-line comments are skipped; a "--" after code on the same line is
                // kept.
                if (t.isEmpty() || t.startsWith("--")) {
                    continue;
                }
                // A statement ends on a line ending with ';', and the semicolon is dropped before
                // the statement is sent to JDBC.
                if (t.endsWith(";")) {
                    sb.append(t, 0, t.length() - 1);
                    statements.add(sb.toString());
                    sb.setLength(0);
                } else {
                    // The newline keeps the tokens of one line apart from those of the next.
                    sb.append(t).append('\n');
                }
            }
            // Text left without a final ';' is still run as the last statement.
            if (sb.toString().trim().length() > 0) {
                statements.add(sb.toString());
            }
        } catch (Exception e) {
            throw new BasicException(e);
        }
        return statements;
    }

    /** First row read by sr, or null. */
    public Object find(String sql, SerializerRead sr, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            // Only the first row is read; no row gives null.
            return rs.next() ? sr.readValues(new ResultSetRead(rs)) : null;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public <T> List<T> list(String sql, SerializerRead sr, Object... params) throws BasicException {
        List<T> result = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            // One ResultSetRead wraps rs for all rows; sr reads whatever row is current.
            ResultSetRead dr = new ResultSetRead(rs);
            while (rs.next()) {
                @SuppressWarnings("unchecked")
                T o = (T) sr.readValues(dr);
                result.add(o);
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
        return result;
    }

    public int exec(String sql, Object... params) throws BasicException {
        try (PreparedStatement ps = prepare(sql, params)) {
            // Returns the count of rows changed; persistUsers treats 0 as "no such id".
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /** Statement whose parameters are written by a SerializableWrite bean. */
    public int exec(String sql, SerializableWrite sw) throws BasicException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            sw.writeValues(new StatementWrite(ps));
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /** INSERT into a table with an identity column; returns the generated key. */
    public int insertAndGetKey(String sql, Object... params) throws BasicException {
        try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, params);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                // -1 when the driver returns no generated key.
                return rs.next() ? rs.getInt(1) : -1;
            }
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    public Integer findInt(String sql, Object... params) throws BasicException {
        // null both for no row and for an SQL NULL.
        return (Integer) find(sql, dr -> dr.getInt(1), params);
    }

    public Double findDouble(String sql, Object... params) throws BasicException {
        Double d = (Double) find(sql, dr -> dr.getDouble(1), params);
        // Unlike findInt and findString, no row and NULL both become 0.0.
        return d == null ? 0.0 : d;
    }

    public String findString(String sql, Object... params) throws BasicException {
        return (String) find(sql, dr -> dr.getString(1), params);
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p == null) {
                // A null is sent as a VARCHAR-typed NULL, whatever the column type.
                ps.setNull(i + 1, Types.VARCHAR);
            } else if (p instanceof Date) {
                // Any java.util.Date, including its java.sql subclasses, is sent as a Timestamp
                // with its milliseconds.
                ps.setTimestamp(i + 1, new Timestamp(((Date) p).getTime()));
            } else if (p instanceof byte[]) {
                ps.setBytes(i + 1, (byte[]) p);
            } else {
                // JDBC parameter indexes start at 1, hence i + 1.
                ps.setObject(i + 1, p);
            }
        }
    }

    private static final class ResultSetRead implements DataRead {
        private final ResultSet rs;

        ResultSetRead(ResultSet rs) {
            this.rs = rs;
        }

        public Integer getInt(int i) throws BasicException {
            try {
                int v = rs.getInt(i);
                // wasNull tells an SQL NULL from a real 0, which getInt cannot.
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public String getString(int i) throws BasicException {
            try {
                return rs.getString(i);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public Double getDouble(int i) throws BasicException {
            try {
                double v = rs.getDouble(i);
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public Boolean getBoolean(int i) throws BasicException {
            try {
                boolean v = rs.getBoolean(i);
                return rs.wasNull() ? null : v;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public Date getTimestamp(int i) throws BasicException {
            try {
                Timestamp t = rs.getTimestamp(i);
                // Gives a plain java.util.Date with the same milliseconds; NULL stays null.
                return t == null ? null : new Date(t.getTime());
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }

    private static final class StatementWrite implements DataWrite {
        private final PreparedStatement ps;

        StatementWrite(PreparedStatement ps) {
            this.ps = ps;
        }

        public void setInt(int i, Integer v) throws BasicException {
            try {
                if (v == null) ps.setNull(i, Types.INTEGER); else ps.setInt(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public void setString(int i, String v) throws BasicException {
            try {
                if (v == null) ps.setNull(i, Types.VARCHAR); else ps.setString(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public void setDouble(int i, Double v) throws BasicException {
            try {
                if (v == null) ps.setNull(i, Types.DOUBLE); else ps.setDouble(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        public void setBytes(int i, byte[] v) throws BasicException {
            try {
                if (v == null) ps.setNull(i, Types.BLOB); else ps.setBytes(i, v);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }
    }
}
