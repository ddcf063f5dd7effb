/*
 * Holds network client settings: whether to retry on connection failure, connection pool size and
 * timeout, a table from exception classes to NetworkErrorType categories, and extra headers.
 * Because the constructor is private, a Configuration is only made through Builder.build, either
 * directly or through createConfiguration. The Builder constructor seeds the exception table with
 * a base set, and later additions only ever add UNSPECIFIED_ERROR entries for classes not yet
 * present. build passes the Builder's own maps rather than copies, so a Configuration and its
 * Builder share them.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.NetworkErrorType;

import java.io.InterruptedIOException;
import java.io.SyncFailedException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

public final class Configuration {

    public final boolean retryOnConnectionFailure;
    public final int connectionPoolSize;
    public final int connectionPoolTimeOut;
    /**
     * Non-final and public; after build these are the same map objects the Builder holds, so
     * Builder changes made after build still show here.
     */
    public Map<Class, NetworkErrorType> supportedExceptions;
    public Map<String, String> headers;

    private Configuration(boolean retryOnConnectionFailure,
                          int connectionPoolSize,
                          int connectionPoolTimeOut,
                          Map<Class, NetworkErrorType> supportedExceptions,
                          Map<String, String> headers){

        this.retryOnConnectionFailure = retryOnConnectionFailure;
        this.supportedExceptions = supportedExceptions;
        this.connectionPoolSize = connectionPoolSize;
        this.connectionPoolTimeOut = connectionPoolTimeOut;
        this.headers = headers;
    }

    /**
     * Shortcut for the three scalar settings: the result carries the base exception table and no
     * headers. Passing false leaves the Builder default of false.
     */
    public static Configuration createConfiguration(boolean retryOnConnectionFailure,
                                                    int connectionPoolSize,
                                                    int connectionPoolTimeOut){
        Builder builder = new Builder();

        if(retryOnConnectionFailure){
            builder.retryOnConnectionFailure();
        }

        builder.setConnectionPoolSize(connectionPoolSize);

        builder.setConnectionPoolTimeOut(connectionPoolTimeOut);

        return builder.build();
    }

    public static final class Builder {

        private boolean retryOnConnectionFailure = false;
        /**
         * Defaults apply only when a setter is not called; createConfiguration always overwrites
         * both pool values.
         */
        private int connectionPoolSize = 5;
        private int connectionPoolTimeOut = 300000;
        private Map<Class, NetworkErrorType> supportedExceptions = new HashMap<Class, NetworkErrorType>();
        private Map<String, String> headers = new HashMap<String, String>();

        public Builder(){
            // Seeding here, before any addException call, is what lets addException leave the base
            // categories untouched.
            addingBaseExceptions();
        }

        /**
         * Keys on the exact runtime class of the given instance, so a subclass instance adds that
         * subclass, not its parent; a null argument throws NullPointerException from getClass.
         */
        public Builder supportException(Throwable exception){
            addException(exception.getClass());
            return this;
        }

        /**
         * A repeated name replaces the earlier value.
         */
        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder retryOnConnectionFailure() {
            retryOnConnectionFailure = true;
            return this;
        }

        public Builder setConnectionPoolSize(int connectionPoolSize) {
            this.connectionPoolSize = connectionPoolSize;
            return this;
        }

        public Builder setConnectionPoolTimeOut(int connectionPoolTimeOut) {
            this.connectionPoolTimeOut = connectionPoolTimeOut;
            return this;
        }

        /**
         * Every call hands out the Builder's own maps, so several Configurations built from one
         * Builder share one exception table and one header map.
         */
        public Configuration build() {
            return new Configuration(retryOnConnectionFailure, connectionPoolSize,
                    connectionPoolTimeOut, supportedExceptions, headers);
        }

        /**
         * Builds the fixed exception-to-category table; a later put for the same class replaces an
         * earlier one.
         */
        private static Map<Class, NetworkErrorType> generateBaseExceptions() {
            Map<Class, NetworkErrorType> mapGeneratedExceptions = new HashMap<Class, NetworkErrorType>();

            Class[] sslExceptionArray = new Class[] {
                    SSLHandshakeException.class,
                    SSLPeerUnverifiedException.class,
                    SSLKeyException.class,
                    SSLProtocolException.class,
                    SSLException.class,
            };

            Class[] sslCertificateArray = new Class[] {
                    CertificateNotYetValidException.class,
                    CertificateExpiredException.class
            };

            Class[] socketArray = new Class[] {
                    BindException.class,
                    ConnectException.class,
                    NoRouteToHostException.class,
                    PortUnreachableException.class,
                    SocketException.class,
            };

            Class[] unspecifiedExceptionArray = new Class[] {
                    ProtocolException.class,
                    UnknownHostException.class,
                    UnknownServiceException.class,
                    IllegalStateException.class,
                    SyncFailedException.class,
                    MalformedURLException.class,
                    HttpRetryException.class,
                    InvalidPropertiesFormatException.class
            };

            for (Class exception :
                    sslExceptionArray) {
                mapGeneratedExceptions.put(exception, NetworkErrorType.SSL_ERROR);
            }
            for (Class exception :
                    sslCertificateArray) {
                mapGeneratedExceptions.put(exception, NetworkErrorType.SSL_CERTIFICATE_LIFETIME_ERROR);
            }
            for (Class exception :
                    socketArray) {
                mapGeneratedExceptions.put(exception, NetworkErrorType.SOCKET_ERROR);
            }
            for (Class exception :
                    unspecifiedExceptionArray) {
                mapGeneratedExceptions.put(exception, NetworkErrorType.UNSPECIFIED_ERROR);
            }

            mapGeneratedExceptions.put(SocketTimeoutException.class, NetworkErrorType.TIME_OUT);
            mapGeneratedExceptions.put(InterruptedIOException.class, NetworkErrorType.TIME_OUT);
            // Must stay after the unspecified loop: that loop maps UnknownHostException to
            // UNSPECIFIED_ERROR, and this put overwrites it with HOST_NOT_FOUND.
            mapGeneratedExceptions.put(UnknownHostException.class, NetworkErrorType.HOST_NOT_FOUND);

            return mapGeneratedExceptions;
        }

        private void addingBaseExceptions() {
            supportedExceptions.putAll(generateBaseExceptions());
        }

        /**
         * Adds a class as UNSPECIFIED_ERROR only if it is absent, so a base mapping is never
         * downgraded: addException(SSLException.class) keeps SSL_ERROR. It returns void, so unlike
         * the other setters it cannot be chained.
         */
        public void addException(Class exceptionClass) {
            if(!supportedExceptions.containsKey(exceptionClass)){
                supportedExceptions.put(exceptionClass, NetworkErrorType.UNSPECIFIED_ERROR);
            }
        }

    }

}
