// Webhandle stand-in: routes requests to the handles' @Path methods and answers them.
package com.velvetia.webhandle.host;

import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.ParmManipulator;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.composites.db.Db;
import com.velvetia.webhandle.output.NoResponse;
import com.velvetia.webhandle.output.Show;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.security.RolesAllowed;
import javax.persistence.EntityNotFoundException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;

public class HostServlet extends HttpServlet {

	/** {name} is one path segment, {name:regex} matches regex */
	protected static final Pattern VARIABLE = Pattern.compile("\\{(\\w+)(?::([^}]+))?\\}");

	protected final App app;
	protected final List<Route> routes = new ArrayList<Route>();
	protected final Configuration views = new Configuration(Configuration.VERSION_2_3_32);

	public HostServlet(App app) throws IOException {
		this.app = app;
		for(Object handle : app.handles) {
			for(Method method : handle.getClass().getMethods()) {
				String httpMethod = method.isAnnotationPresent(GET.class) ? "GET" : method.isAnnotationPresent(POST.class) ? "POST" : null;
				if(method.isAnnotationPresent(Path.class) && httpMethod != null) {
					routes.add(new Route(handle, method, httpMethod));
				}
			}
		}
		views.setDirectoryForTemplateLoading(new File(app.root, "views"));
		views.setOutputFormat(HTMLOutputFormat.INSTANCE);
		views.setNumberFormat("computer");
	}

	public static Server serve(App app, int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new HostServlet(app)), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
		for(Route route : routes) {
			Matcher matcher = route.pattern.matcher(path);
			if(route.httpMethod.equals(request.getMethod()) && matcher.matches()) {
				answer(route, matcher, request, response);
				return;
			}
		}
		File file = new File(app.root, "static_content" + path);
		file = file.isDirectory() ? new File(file, "index.html") : file;
		if("GET".equals(request.getMethod()) && file.isFile()) {
			String type = getServletContext().getMimeType(file.getName());
			response.setContentType(type == null ? "application/octet-stream" : type);
			Files.copy(file.toPath(), response.getOutputStream());
		}
		else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	/** runs the handler in its own EntityManager transaction, committed before the answer is written */
	protected void answer(Route route, Matcher matcher, HttpServletRequest httpRequest, HttpServletResponse response) throws IOException {
		Exchange x = new Exchange();
		x.session = sessionLocation(httpRequest);
		x.request = new RoleRequest(httpRequest, x.session);
		x.location = new Location(app.location);
		x.location.put("sessionLocation", x.session);
		x.messages = new RequestMessages(x.session);
		if(!route.allows(x.request)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		app.open();
		try {
			readParameters(x);
			for(String name : route.names) {
				x.parameters.put(name, matcher.group(name));
			}
			Parameter[] parameters = route.method.getParameters();
			Object[] args = new Object[parameters.length];
			for(int i = 0; i < args.length; i++) {
				args[i] = bind(parameters[i], x, response);
			}
			Object result;
			try {
				result = route.method.invoke(route.handle, args);
			}
			catch(InvocationTargetException e) {
				throw e.getCause();
			}
			String body = null;
			if(result instanceof String && route.method.isAnnotationPresent(Template.class)) {
				body = render((String) result, route.method.getAnnotation(Wrap.class), x);
				response.setContentType("text/html");
			}
			else if(result != null && !(result instanceof Show) && !(result instanceof NoResponse)) {
				body = result.toString();
				if(response.getContentType() == null) {
					response.setContentType("text/plain");
				}
			}
			app.close(true);
			if(result instanceof Show) {
				response.sendRedirect(((Show) result).getUrl());
			}
			else if(body != null) {
				response.setCharacterEncoding("UTF-8");
				response.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		catch(EntityNotFoundException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		catch(Throwable e) {
			e.printStackTrace();
			if(!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		finally {
			app.close(false);
			for(FileItem item : x.items) {
				item.delete();
			}
		}
	}

	protected void readParameters(Exchange x) throws Exception {
		if(ServletFileUpload.isMultipartContent(x.request)) {
			ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
			upload.setHeaderEncoding("UTF-8");
			x.items = upload.parseRequest(x.request);
		}
		for(Map.Entry<String, String[]> entry : x.request.getParameterMap().entrySet()) {
			x.parameters.put(entry.getKey(), entry.getValue()[0]);
		}
		for(FileItem item : x.items) {
			if(item.isFormField()) {
				x.parameters.putIfAbsent(item.getFieldName(), item.getString("UTF-8"));
			}
			else {
				x.files.putIfAbsent(item.getFieldName(), item);
			}
		}
	}

	protected Object bind(Parameter parameter, Exchange x, HttpServletResponse response) {
		Class<?> type = parameter.getType();
		Db db = parameter.getAnnotation(Db.class);
		if(db != null) {
			String id = x.parameters.get(db.value());
			Object entity = id == null || !id.matches("\\d+") ? null : app.entityManager().find(type, Integer.valueOf(id));
			if(entity == null) {
				throw new EntityNotFoundException();
			}
			return entity;
		}
		return type == Location.class ? x.location
				: type == HttpServletRequest.class ? x.request
				: type == HttpServletResponse.class ? response
				: type == User.class ? currentUser(x.session)
				: type == RequestMessages.class ? x.messages
				: type == ParmManipulator.class ? new ParmManipulator(x.parameters)
				: type == FileItem.class ? x.files.get(parameter.getName())
				: ParmManipulator.convert(x.parameters.get(parameter.getName()), type);
	}

	protected String render(String view, Wrap wrap, Exchange x) throws Exception {
		Map<String, Object> model = x.location.toMap(app.location);
		x.messages.putInto(model);
		model.put("currentUser", currentUser(x.session));
		model.put("body", process(view, model));
		return wrap == null ? (String) model.get("body") : process(wrap.value(), model);
	}

	protected String process(String view, Map<String, Object> model) throws Exception {
		StringWriter out = new StringWriter();
		views.getTemplate(view + ".ftl").process(model, out);
		return out.toString();
	}

	protected Location sessionLocation(HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		if(session.getAttribute("sessionLocation") == null) {
			session.setAttribute("sessionLocation", new Location(app.location));
		}
		return (Location) session.getAttribute("sessionLocation");
	}

	protected static User currentUser(Location session) {
		return (User) session.get("currentUserObject");
	}

	protected static class Route {

		final Object handle;
		final Method method;
		final String httpMethod;
		final Pattern pattern;
		final List<String> names = new ArrayList<String>();

		Route(Object handle, Method method, String httpMethod) {
			this.handle = handle;
			this.method = method;
			this.httpMethod = httpMethod;
			Matcher m = VARIABLE.matcher(method.getAnnotation(Path.class).value());
			StringBuffer regex = new StringBuffer();
			while(m.find()) {
				names.add(m.group(1));
				m.appendReplacement(regex, Matcher.quoteReplacement("(?<" + m.group(1) + ">" + (m.group(2) == null ? "[^/]+" : m.group(2)) + ")"));
			}
			pattern = Pattern.compile(m.appendTail(regex).toString());
		}

		boolean allows(HttpServletRequest request) {
			RolesAllowed roles = method.isAnnotationPresent(RolesAllowed.class) ? method.getAnnotation(RolesAllowed.class) : handle.getClass().getAnnotation(RolesAllowed.class);
			for(String role : roles == null ? new String[] { null } : roles.value()) {
				if(role == null || request.isUserInRole(role)) {
					return true;
				}
			}
			return false;
		}
	}

	protected static class RoleRequest extends HttpServletRequestWrapper {

		protected final Location session;

		public RoleRequest(HttpServletRequest request, Location session) {
			super(request);
			this.session = session;
		}

		@Override
		public boolean isUserInRole(String role) {
			User user = currentUser(session);
			return super.isUserInRole(role) || (user != null && user.getGroups().contains(role));
		}
	}

	protected static class Exchange {

		HttpServletRequest request;
		Location session;
		Location location;
		RequestMessages messages;
		final Map<String, String> parameters = new HashMap<String, String>();
		final Map<String, FileItem> files = new HashMap<String, FileItem>();
		List<FileItem> items = new ArrayList<FileItem>();
	}
}
