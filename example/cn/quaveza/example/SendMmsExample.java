/*
 * Command-line example that builds a Spring bean factory from example/mms-example.xml, takes its
 * MultimediaMessageService bean, fills a MultimediaMessage from the arguments and prints what
 * sendMms returns.
 */
package cn.quaveza.example;

import java.util.Arrays;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.FileSystemResource;

import cn.quaveza.core.message.model.MultimediaMessage;
import cn.quaveza.core.message.service.MultimediaMessageService;

/**
 * 彩信发送示例
 * Example caller: loads example/mms-example.xml and sends one message.
 * Arguments: mmsId callingMdn calledMdn[,calledMdn...] subject [attachmentPath...]
 */
public class SendMmsExample {

	public static void main(String[] args) {
		DefaultListableBeanFactory context = new DefaultListableBeanFactory();
		// The path is resolved against the working directory, so the program must run from the
		// folder that holds example.
		new XmlBeanDefinitionReader(context).loadBeanDefinitions(new FileSystemResource("example/mms-example.xml"));
		MultimediaMessageService service = context.getBean(MultimediaMessageService.class);

		MultimediaMessage message = new MultimediaMessage();
		message.setMmsId(args[0]);
		message.setCallingMdn(args[1]);
		message.setCalledMdns(args[2].split(","));
		message.setSubject(args[3]);
		// With exactly four arguments this gives an empty attachment array; with fewer than four,
		// the program fails earlier on args[3] or before.
		message.setAttachments(Arrays.copyOfRange(args, 4, args.length));
		System.out.println("sendMms result: " + service.sendMms(message));
	}
}
