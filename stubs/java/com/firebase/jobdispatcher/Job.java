// Stand-in for Firebase JobDispatcher's Job (com.firebase:firebase-jobdispatcher is not served): only the
// members that the app calls. A one-off job: its service, tag, constraints and extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    private final Builder builder;

    private Job(Builder builder) {
        this.builder = builder;
    }

    Class<? extends JobService> getService() {
        return builder.service;
    }

    @Override
    public String getTag() {
        return builder.tag;
    }

    @Override
    public Bundle getExtras() {
        return builder.extras;
    }

    boolean shouldReplaceCurrent() {
        return builder.replaceCurrent;
    }

    boolean needsNetwork() {
        return (builder.constraints & Constraint.ON_ANY_NETWORK) != 0;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger = Trigger.NOW;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean replaceCurrent;
        private int constraints;
        private Bundle extras;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Only one-off jobs are run: a recurring job can't be built. */
        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** Only Trigger.NOW exists: the job runs as soon as its constraints are met. */
        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** Only Lifetime.UNTIL_NEXT_BOOT exists: jobs are kept in memory. */
        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int constraint : constraints) {
                this.constraints |= constraint;
            }
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Job build() {
            if (recurring || trigger != Trigger.NOW || lifetime != Lifetime.UNTIL_NEXT_BOOT) {
                throw new IllegalArgumentException("Only one-off jobs that run now, until the next boot");
            }
            return new Job(this);
        }
    }
}
