/* Stand-in server (see StandInServer): the one list of route classes, one line each. */
package standin.server;

final class Routes {

    private Routes() {
    }

    static void registerAll(Router router) {
        standin.server.routes.AccountRoutes.register(router);
        standin.server.routes.SettingsRoutes.register(router);
        standin.server.routes.MedicationRoutes.register(router);
        standin.server.routes.TrackerRoutes.register(router);
        standin.server.routes.MoreTrackerRoutes.register(router);
        standin.server.routes.AppointmentRoutes.register(router);
        standin.server.routes.LookupRoutes.register(router);
        standin.server.routes.SmsLoginRoutes.register(router);
        standin.server.routes.AnalyticsRoutes.register(router);
        standin.server.routes.ChatRoutes.register(router);
        standin.server.routes.GroupChatRoutes.register(router);
        standin.server.routes.CommunityRoutes.register(router);
        standin.server.routes.TaskRoutes.register(router);
        standin.server.routes.PlanRoutes.register(router);
        standin.server.routes.ProgressRoutes.register(router);
        standin.server.routes.IntegrationRoutes.register(router);
        standin.server.routes.HomeRoutes.register(router);
    }
}
