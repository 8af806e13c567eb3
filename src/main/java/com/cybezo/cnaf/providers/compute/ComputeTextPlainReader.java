package com.cybezo.cnaf.providers.compute;

import com.cybezo.cnaf.configurators.VmImageConfigurator;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.resources.compute.enums.ComputeSize;
import com.cybezo.cnaf.resources.compute.enums.ComputeStatus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entity provider for deserialize a Compute object from a specific request 
 * in text/plain format. The two accepted content types are text/plain and text/occi.
 * 
 *
 */
@Provider
@Consumes({"text/plain", "text/occi"})
public class ComputeTextPlainReader implements MessageBodyReader<Object>{

	@Context HttpServletRequest request;
	private static Log logger = LogFactory.getLog(ComputeTextPlainReader.class);
	// Set through setImgTagConfig. It must be set before readFrom, which uses it to validate the
	// image tag and look up arch and OS.
	private VmImageConfigurator imgTagConfig;
	
	public ComputeTextPlainReader(){
		
	}

	@Override
	public boolean isReadable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		return (type == Compute.class);
	}

	@Override
	public Object readFrom(Class<Object> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, InputStream input)
					throws IOException, WebApplicationException {

		// These are matched with contains, so spacing and quoting must match the client text
		// exactly, with one space after each ";".
		String occiComputeHeader = "compute;" +
									" scheme=\"http://schemas.ogf.org/occi/infrastructure#\";" +
									" class=\"kind\";";
		String occiTemplateSizeHeader = "scheme=\"http://schemas.wnodes.org/template/resource#\";" +
									" class=\"mixin\";";
		String occiTemplateOsHeader = "scheme=\"http://schemas.wnodes.org/template/os#\";" +
									" class=\"mixin\";";
		
		Compute compute = null;
		// Handles several Category headers, as well as several comma-separated categories within
		// one header.
		Enumeration<String> categoryList = request.getHeaders("category");

		String vmSize = null;
		String imgTag = null;
		boolean create = false;
		String vmArch = null;
		String vmOs = null;
		/*
		 * Check if the request comes from an user with a valid certificate.
		 */
		String DN = request.getAttribute("DN").toString();
		// A request without a certificate skips all parsing and returns null.
		if (!DN.equals("nocert")){
			while (categoryList.hasMoreElements()){
				String category = categoryList.nextElement();
				logger.debug("Header in request: " + category);
				List<String> headersList = Arrays.asList(category.split(","));
	
				for (String header : headersList){			
						if (header.contains(occiTemplateSizeHeader)){
							/*
							 * Select the size tag to be assigned to the VM
							 * and store the value in vmSize variable.
							 */
							Pattern pattern = Pattern.compile("(\\w+)\\;.*");
							Matcher m = pattern.matcher(header);
							if (m.find()){
								vmSize = m.group(1);
								logger.info("Requested size tag for VM: " + vmSize);
							}
							else {
								vmSize = "small";
								logger.warn("No size tag provided. Setting small as default.");
							}
						}
						if (header.contains(occiTemplateOsHeader)){
							/*
							 * Select the image tag to be assigned to the VM
							 * and store the value inside imgTag variable.
							 */
							imgTag = header.split(";")[0].trim();
							logger.info("Image tag: " + imgTag);
						}
						if (header.contains(occiComputeHeader))
							create = true;
					}
			}
			
			
			// The image tag is checked before the SSH key. Each failure returns null, so the
			// caller cannot tell the reasons apart.
			if (imgTag == null){
				/*
				 * If the image tag is not specified in the request 
				 * it is not possible to create a new VM.
				 */
				logger.info("An image tag is required.");
				return null;
			}
			else if (!imgTagConfig.checkValidKey(imgTag)){
				/*
				 * check if the requested image tag is admissible, i.e.
				 * it's defined in the image configuration.
				 */
				logger.error("Unknown tag image.");
				return null;
			}
			
			// Arch and OS come from the image configuration, not from the request.
			vmArch = imgTagConfig.getArchType(imgTag);
			vmOs = imgTagConfig.getSOname(imgTag);
			String sshPubk = request.getHeader("X-Ssh-Pk");
			logger.debug("SSH pubkey: " + sshPubk);
			
			// A missing key and a blank key are both rejected.
			if (sshPubk == null){
				/*
				 * If the user didn't specify a ssh public key in the
				 * HTTP request no compute resource is returned.
				 */
				logger.error("A ssh public key must be specified.");
				return null;
			}
			else if (sshPubk.trim().isEmpty()){
				/*
				 * If the user didn't specify a ssh public key in the
				 * HTTP request no compute resource is returned.
				 */
				logger.error("A ssh public key must be specified.");
				return null;
			}
			
			// Without the compute kind category, compute stays null and null is returned, even
			// when all other checks passed.
			if (create){
				logger.info("Setting a new compute resource");
				//VM creation request;
				compute = new Compute();
				
				// Every accepted request gets a fresh random UUID.
				compute.setUuid(UUID.randomUUID().toString());
				compute.setSsh("1");
				compute.setStatus(ComputeStatus.INACTIVE.toString());
				compute.setName("OCCI");
				compute.setHostname("Unknown");
				compute.setVmImageTag(imgTag);
				compute.setPuid("");
				compute.setSsh("1");
				compute.setPublickey(sshPubk);
				
				
				compute.setArch(vmArch);
				compute.setOs(vmOs);
				
				// No size mixin in the request: use the default size
				if (vmSize == null)
					vmSize = "small";
				
				try {
					
					// Size names are case-insensitive: "medium" becomes MEDIUM. An unknown name
					// makes valueOf throw IllegalArgumentException, and the request falls back to
					// SMALL.
					ComputeSize requestedSize = ComputeSize.valueOf(StringUtils.upperCase(vmSize));
					/*
					 * Setting for each configuration parameter of the VM
					 * the relative value specified in the respective Enum variable
					 */
					compute.setCores(requestedSize.getCores());
					compute.setMemory(requestedSize.getMemory());
					compute.setStorage(requestedSize.getStorage());
					compute.setBandw(requestedSize.getBandw());
				} catch (IllegalArgumentException e) {
					/*
					 * If the user specified a wrong size tag the default size VM is assigned to it
					 */
					logger.warn("Wrong VM size tag name. Setting small as default.");
					compute.setCores(ComputeSize.SMALL.getCores());
					compute.setMemory(ComputeSize.SMALL.getMemory());
					compute.setStorage(ComputeSize.SMALL.getStorage());
					compute.setBandw(ComputeSize.SMALL.getBandw());
				}

				
			}
			else{
				logger.error("The OCCI header for Category compute is required.");
			}
		}
		
		return compute;
	}

	public VmImageConfigurator getImgTagConfig() {
		return imgTagConfig;
	}

	public void setImgTagConfig(VmImageConfigurator imgTagConfig) {
		this.imgTagConfig = imgTagConfig;
	}
}
