package org.ow2.petals.registry.api.config;

/**
 * The settings of the registry database, read by HibernateHelper.configureSession().
 */
public class DBConfiguration {

    private String driver;
    private String url;
    private String username;
    private String password;
    private String dialect;
    private boolean c3p0Enabled;
    private boolean cachingEnabled;

    /**
     * @return the class name of the JDBC driver
     */
    public String getDriver() {
        return driver;
    }

    /**
     * @param driver the class name of the JDBC driver
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * @return the JDBC url of the database
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the JDBC url of the database
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the database user
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the database user
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the database password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the database password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the class name of the Hibernate dialect
     */
    public String getDialect() {
        return dialect;
    }

    /**
     * @param dialect the class name of the Hibernate dialect
     */
    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    /**
     * @return true if connections come from a c3p0 pool
     */
    public boolean isc3p0Enabled() {
        return c3p0Enabled;
    }

    /**
     * @param c3p0Enabled true to take connections from a c3p0 pool
     */
    public void setc3p0Enabled(boolean c3p0Enabled) {
        this.c3p0Enabled = c3p0Enabled;
    }

    /**
     * @return true if the second-level cache is used
     */
    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    /**
     * @param cachingEnabled true to use the second-level cache
     */
    public void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }
}
