/*
 * Log4j layout that turns each event into one line: a fixed prefix, the version, level, timestamp,
 * message and logger name.
 */
package fr.brivevio.dorreria.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class SentryPatternLog4J extends PatternLayout {

	@Override
	public String format(LoggingEvent event) {

		System.out.println(">>>>>> : SentryPatternLog4J TEST : " + event.toString() + ", "
				+ (event.getThrowableInformation() != null
						? event.getThrowableInformation().getThrowable().getMessage() : null));
		StringBuffer formattedEvent = new StringBuffer();
		formattedEvent.append("DORRERIA_LOG : " ).append("9.0.0").append(" ").append(event.getLevel()).append(" ")
				.append(event.timeStamp).append(" ").append(event.getMessage()).append(" ")
				.append(event.getLoggerName()).append(" ");


		// Formatting an event that carries a throwable also sends it to Sentry, once per
		// formatting call.
		if (event.getThrowableInformation() != null) {
			SentryLogger.getInstance().log(event.getThrowableInformation().getThrowable());
		}
		return formattedEvent.toString();
	}
}
