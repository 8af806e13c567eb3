/*
 * Turns a form-encoded request body into a Compute entity, either by loading and activating an
 * existing one or by building a new one. readFrom reads the body, splits and URL-decodes it into a
 * map, and logs every pair. When both token and hostname are present, it validates the hostname
 * and looks the entity up through the DAO taken from the Spring context. Otherwise it fills a
 * fresh entity from the name, cores, arch and memory fields.
 */
package com.cybezo.cnaf.providers.storage;

import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.resources.compute.enums.ComputeStatus;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

@Consumes("application/x-www-form-urlencoded")
@Provider
public class StorageFormReader implements MessageBodyReader<Object>{
	
	private static Log logger = LogFactory.getLog(StorageFormReader.class);
	/**
	 * Accepts dot-separated labels of letters, digits and inner hyphens: node-1.rack2 matches, but
	 * -node and node..x do not.
	 */
	private static final Pattern HOST_NAME = Pattern.compile(
			"[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");
	private IComputeDao computeDao;
	private ApplicationContext ctx;

	/**
	 * The lookup runs at construction, so the Spring context must already be set up when the
	 * JAX-RS runtime creates this provider; otherwise the bean lookup fails.
	 */
	public StorageFormReader() {
		ctx = AppContext.getApplicationContext();
		computeDao = (IComputeDao) ctx.getBean("computeDao");
	}

	@Override
	public boolean isReadable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		return type == Compute.class;
	}
	
	@Override
	public Compute readFrom(Class<Object> t, Type type, Annotation[] annotations,
			MediaType mediaType,
			MultivaluedMap<String, String> stringMultivaluedMap,
			InputStream is) throws IOException, WebApplicationException {
		
		Compute compute = null;
		String formData = readAsString(is);
		
		Map<String, String> map = new HashMap<String, String>();
		StringTokenizer tokenizer = new StringTokenizer(formData, "&");
        while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                int idx = token.indexOf('=');
                // A token with no '=' becomes a key with a null value, and one that starts with
                // '=' has an empty name and is skipped. A repeated key keeps its last value.
                // URLDecoder turns '+' into a space and throws IllegalArgumentException on a
                // malformed % escape.
                if (idx < 0) {
                    map.put(URLDecoder.decode(token, "UTF-8"), null);
                } else if (idx > 0) {
                    map.put(URLDecoder.decode(token.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(token.substring(idx + 1), "UTF-8"));
                }
        }
        
        Iterator<String> it = map.keySet().iterator();
        logger.info(" +++++DEBUG REQUEST PARAMETERS +++++++");
        while(it.hasNext()){
        	String key = it.next();
        	// the token value is a secret and is not written to the log
        	String value = "token".equals(key) ? "****" : String.valueOf(map.get(key));
        	logger.info(key + " - " + value);
        }
        logger.info(" ++++++++++++++++++++");
        
        
        // Both fields are needed for the update path. A token without a hostname, such as
        // token=abc alone, falls through and creates a new entity instead. An invalid hostname
        // gives 400 and an unknown token gives 404, and both happen before anything is changed.
        if(map.get("token") != null && map.get("hostname") != null){
        	logger.info("UPDATE REQUEST");
        	if (!HOST_NAME.matcher(map.get("hostname")).matches()) {
        		throw new WebApplicationException(Response.Status.BAD_REQUEST);
        	}
	        compute = computeDao.findByToken(map.get("token"));
	        if (compute == null) {
	        	throw new WebApplicationException(Response.Status.NOT_FOUND);
	        }
	        compute.setTokenVerified(true);
	        compute.setStatus(ComputeStatus.ACTIVE.toString());
	        // Only the short name is sent and a fixed domain suffix is appended, so hostname=node1
	        // is stored as node1 followed by that suffix.
	        compute.setHostname(map.get("hostname") + ".cr.cnaf.infn.it");
        }
		else{
			logger.info("NEW REQUEST");
			 compute = new Compute();
			 compute.setName(map.get("name"));
			 compute.setCores(map.get("cores"));
			 compute.setArch(map.get("arch"));
			 compute.setMemory(map.get("memory"));
			 // New entities get a random UUID and start INACTIVE. Fields missing from the form are
			 // left null.
			 compute.setUuid(UUID.randomUUID().toString());
			 compute.setStatus(ComputeStatus.INACTIVE.toString());
			logger.info("returning compute object");
		}			
		return compute; 
	}
	
    /**
     * Decodes with the platform default charset and reads in 1024-char chunks until end of stream.
     * An empty body yields "", which leads to the new-entity path.
     */
    public final String readAsString(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in);
        StringBuilder sb = new StringBuilder();
        char[] c = new char[1024];
        int l;
        while ((l = reader.read(c)) != -1) {
            sb.append(c, 0, l);
        }
        return sb.toString();
    }
}
